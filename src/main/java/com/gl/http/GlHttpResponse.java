/*
 * Wraps one HTTP response. Its body can be read as UTF-8 text or saved to a file with progress
 * callbacks, and its status and Set-Cookie values are also exposed. toHtml and download each
 * consume the entity's content stream. close releases the response afterwards.
 */
package com.gl.http;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;

public class GlHttpResponse {
	private CloseableHttpResponse respone;

	public GlHttpResponse(CloseableHttpResponse respone) {
		this.respone = respone;
	}

	public CloseableHttpResponse getRespone() {
		return respone;
	}

	/**
	 * Lines are joined with "\n", so line endings are normalised and a trailing newline is
	 * dropped. An empty body gives "", and any read failure gives null.
	 */
	public String toHtml() {
		InputStream in = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;
		try {
			in = getInputStream();
			isr = new InputStreamReader(in, "UTF-8");
			reader = new BufferedReader(isr);
			StringBuilder sb = new StringBuilder();

			String line = reader.readLine();
			if (line != null) {
				sb.append(line);
			}
			while ((line = reader.readLine()) != null) {
				sb.append("\n").append(line);
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		} finally {
			// A stream may still be null if setup failed early. Each close has its own try, so one
			// failure does not skip the others.
			try {
				reader.close();
			} catch (Exception e2) {
			}
			try {
				isr.close();
			} catch (Exception e2) {
			}
			try {
				in.close();
			} catch (Exception e2) {
			}
		}

	}

	public InputStream getInputStream() throws UnsupportedOperationException, IOException {

		HttpEntity entity = respone.getEntity();
		InputStream is = entity.getContent();
		return is;
	}

	public boolean download(String filename, DownloadListener listener) {
		InputStream is = null;
		OutputStream os = null;
		HttpEntity entity = respone.getEntity();
		try {
			is = entity.getContent();
			// The directory is everything before the last '/', e.g. "/sdcard/a/b.bin" gives
			// "/sdcard/a". A name without '/' makes substring throw, which is reported through
			// onError.
			String dirPath = filename.substring(0, filename.lastIndexOf('/'));
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			os = new FileOutputStream(filename);
			// The content length may be negative when the server gave none, and that value is
			// passed on as total.
			long toal = entity.getContentLength();
			long downsize = 0;
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				downsize += len;
				if (listener != null) {
					// Progress is reported before each chunk is written, so the loading count
					// covers bytes read, not yet written.
					listener.onLoading(toal, downsize);
				}
				os.write(buffer, 0, len);
			}
			if (listener != null) {
				listener.onFinish();
			}
			return true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError();
			}
		} finally {
			try {
				os.close();
			} catch (Exception e) {
			}
			try {
				is.close();
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * One entry per Set-Cookie header, keyed by the cookie's name, with its value (attributes after ';'
	 * dropped), so the map can go back through GlHttp.setCookie(Map).
	 */
	public Map<String, String> getCookie() {
		respone.getAllHeaders();
		Header[] heads = respone.getHeaders("Set-Cookie");
		Map<String, String> cookies = new HashMap<>();
		for (Header head : heads) {
			// For example, "id=abc; Path=/" gives key "id" and value "abc". If two headers share a
			// name, the later one wins.
			String[] cookie = head.getValue().split(";", 2)[0].split("=", 2);
			cookies.put(cookie[0].trim(), cookie.length > 1 ? cookie[1].trim() : "");
		}
		return cookies;
	}

	public int getStateCode() {
		return respone.getStatusLine().getStatusCode();
	}

	public void close() {
		try {
			respone.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface DownloadListener {
		public void onLoading(long total, long loading);

		public void onFinish();

		public void onError();
	}
}
