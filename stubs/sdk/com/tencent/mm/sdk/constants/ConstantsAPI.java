/*
 * Stand-in for the WeChat SDK's request types.
 */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
	int COMMAND_PAY_BY_WX = 5;
}
