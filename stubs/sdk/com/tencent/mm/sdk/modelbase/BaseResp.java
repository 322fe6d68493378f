/*
 * Stand-in for the WeChat SDK's answer: the request's type and WeChat's error code.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public interface ErrCode {
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	private final int type;

	public BaseResp(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
