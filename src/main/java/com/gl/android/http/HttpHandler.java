/*
 * Delivers the result codes that HttpThread posts to an HttpListener, on the thread whose Looper
 * this Handler was bound to when it was built. Success passes the parsed JsonBean, and failure or
 * bad data passes a fixed error message.
 */
package com.gl.android.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
public class HttpHandler extends Handler {
	public final static int IS_OK = 1;
	public final static int IS_Fail = -1;
	public final static int IS_DATA_ERROR = -2;
	public final static int IS_CANCEL = -3;

	private HttpListener listener = null;

	public HttpHandler(HttpListener listener) {
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		// IS_CANCEL matches no case, so a cancelled request calls neither listener method.
		switch (msg.what) {
		case (IS_OK):
			JsonBean jb = (JsonBean) msg.obj;
			listener.onSuccess(jb);
			break;
		case (IS_Fail):
			listener.onError("网络连接失败");
			break;
		case (IS_DATA_ERROR):
			listener.onError("服务器返回数据无效");
			break;
		}
	}
}
