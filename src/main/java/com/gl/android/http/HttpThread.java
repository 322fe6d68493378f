/*
 * Runs one HTTP request on its own thread and reports the outcome to an HttpListener through an
 * HttpHandler. run() first registers the thread under a key built from url and params, cancelling
 * any earlier thread with the same key. It then sends a file request when files are given and a
 * plain post otherwise, and closes everything before unregistering. toHandle() maps a cancel, a
 * missing body, an unparsable body or a JsonBean to one handler message.
 */
package com.gl.android.http;

import android.os.Message;

import com.gl.http.GlHttp;
import com.gl.http.GlHttpFile;
import com.gl.http.GlHttpPost;
import com.gl.http.GlHttpResponse;

import gl.tool.util.Json;
import gl.tool.util.StringHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HttpThread extends Thread {
	private static final int TIME_OUT = 30000;// 超时设置
	/**
	 * Shared by all requests and guarded by its own monitor; maps each request key to the newest
	 * thread running it.
	 */
	private static Map<String, HttpThread> mapThread = new HashMap<String, HttpThread>();
	private HttpHandler uh = null;
	private String url = null;
	private String urlMd5;
	private Map<String, Object> params;
	private Map<String, File> fMap;
	/**
	 * Volatile because cancel() is called from another thread, the newer duplicate inside its
	 * addThread.
	 */
	private volatile boolean isCancel;

	private volatile GlHttp glHttp;

	protected JsonBean mJb;

	public HttpThread(String url, Map<String, Object> paramentMap, HttpListener listener) {
		Init(url, paramentMap, null, listener);
	}

	public HttpThread(String url, Map<String, Object> paramentMap, Map<String, File> fMap, HttpListener listener) {
		Init(url, paramentMap, fMap, listener);
	}

	private void Init(String url, Map<String, Object> params, Map<String, File> fMap, HttpListener listener) {
		this.url = url;
		this.params = params;
		this.fMap = fMap;
		// The Handler binds to the Looper of the thread that constructs this object, so construct
		// it on the thread that should receive the callbacks.
		uh = new HttpHandler(listener);
	}

	@Override
	public void run() {
		addThread();
		String rs = null;

		if (fMap != null && fMap.size() > 0) {
			glHttp = GlHttpFile.getHttp(url);
			((GlHttpFile) glHttp).setParams(params);
			((GlHttpFile) glHttp).setFile(fMap);
		} else {
			glHttp = GlHttpPost.getHttp(url);
			((GlHttpPost) glHttp).setParams(params);
		}
		glHttp.setTimeout(TIME_OUT);
		GlHttpResponse respone = null;
		try {
			respone = glHttp.execute();
			rs = respone.toHtml();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (respone != null) {
				respone.close();
			}
			try {
				glHttp.close();
			} catch (Exception e) {
			}
			synchronized (mapThread) {
				// Removes the entry only while it still points to this thread, so a newer
				// duplicate that replaced it stays registered.
				if ((mapThread.get(urlMd5) != null) && (mapThread.get(urlMd5) == this)) {
					mapThread.remove(urlMd5);
				}
			}
		}

		toHandle(rs);
	}

	private void toHandle(String rs) {
		Message msg = new Message();
		// Checked first, so a cancelled request reports a cancel even if a body arrived before its
		// client was closed.
		if (isCancel) {
			msg.what = HttpHandler.IS_CANCEL;
		} else {
			if (rs == null) {
				msg.what = HttpHandler.IS_Fail;
			} else {
				mJb = Json.readValue(rs, JsonBean.class);
				if (mJb != null) {
					msg.what = HttpHandler.IS_OK;
					msg.obj = mJb;
				} else {
					msg.what = HttpHandler.IS_DATA_ERROR;
				}
			}
		}
		uh.sendMessage(msg);
	}

	private void addThread() {
		StringBuilder sb = new StringBuilder();
		for (String key : params.keySet()) {
			sb.append(key).append(params.get(key));
		}
		// Example: url "u" with params {k=1} gives getMd5("uk1"); params must not be null here.
		urlMd5 = StringHelper.getMd5(url + sb.toString());
		synchronized (mapThread) {
			HttpThread tb = mapThread.get(urlMd5);
			if (tb != null) {
				// The older thread may not have built its client yet; cancel() allows for that.
				tb.cancel();
			}
			mapThread.put(urlMd5, this);
		}
	}

	public void cancel() {
		// The flag is set before the client is closed, so the cancelled thread's toHandle reports
		// a cancel rather than a network failure.
		isCancel = true;
		try {
			glHttp.close();
		} catch (Exception e) {
		}
	}
}
