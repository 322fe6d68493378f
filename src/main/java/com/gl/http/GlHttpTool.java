/*
 * Runs a GET or form POST on a new background thread and delivers the body text, or an error, to a
 * listener through an Android Handler. The no-argument Handler binds to the calling thread's
 * Looper, so the caller needs one, and the callbacks run on that thread. A timeout of zero or less
 * keeps the GlHttp default.
 */
package com.gl.http;

import android.os.Handler;
import android.os.Message;

public class GlHttpTool {

	public static void getHtml(String url, HttpListener listener) {
		getHtml(url, listener, 0);
	}

	public static void getHtml(String url, HttpListener listener, int timeOut) {
		getHtml(url, null, listener, timeOut);
	}

	public static void getHtml(String url, String userAgent, HttpListener listener, int timeOut) {
		getHtml(url, false, userAgent, listener, timeOut);
	}

	public static void getHtmlPost(String url, HttpListener listener) {
		getHtmlPost(url, listener, 0);
	}

	public static void getHtmlPost(String url, HttpListener listener, int timeOut) {
		getHtmlPost(url, null, listener, timeOut);
	}

	public static void getHtmlPost(String url, String userAgent, HttpListener listener, int timeOut) {
		getHtml(url, true, userAgent, listener, timeOut);
	}

	public static void getHtml(final String url, final boolean isPost, final String userAgent,
			final HttpListener listener, final int timeOut) {
		final Handler httpHandle = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// what 0 carries the body text, and -1 marks a failure.
				if (msg.what == 0) {
					listener.onSuccess((String) msg.obj);
				} else {
					listener.onError();
				}
			};
		};
		new Thread() {
			public void run() {

				GlHttp http;
				if (isPost) {
					http = GlHttpPost.getHttp(url);
				} else {
					http = GlHttpGet.getHttp(url);
				}
				if (userAgent != null) {
					http.setHeader("user-agent", userAgent);
				}
				if (timeOut > 0) {
					http.setTimeout(timeOut);
				}
				GlHttpResponse resp = http.execute();
				String rs = null;
				try {
					rs = resp.toHtml();
				} catch (Exception e) {
					// a failed request leaves rs null and is reported as an error
				} finally {
					try {
						// resp is null when execute failed. This close then throws and is ignored,
						// so the client below is still closed.
						resp.close();
					} catch (Exception e) {
					}
					http.close();
				}
				Message msg = new Message();
				if (rs == null) {
					msg.what = -1;
				} else {
					msg.what = 0;
					msg.obj = rs;
				}
				httpHandle.sendMessage(msg);
			}
		}.start();
	}

	public interface HttpListener {
		public void onError();

		public void onSuccess(String html);
	}
}
