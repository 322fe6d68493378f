/*
 * Wraps an Apache HttpClient request with chained setters that collect a timeout, a proxy, query
 * parameters, cookies and headers, then sends them in execute. Each subclass assigns request in
 * its constructor. The header and cookie setters write straight onto request, while timeout, proxy
 * and query values sit in builders until execute applies them. Failures are printed and returned
 * as null rather than thrown.
 */
package com.gl.http;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBaseHC4;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

@SuppressWarnings("deprecation")
public class GlHttp {
	public static final int CONNECT_TIMEOUT = 30000;
	protected HttpRequestBaseHC4 request;
	protected CloseableHttpClient httpclient;
	private RequestConfig.Builder builder;
	protected URIBuilder uriBuilder;

	/**
	 * useSystemProperties makes the client take proxy and other settings from JVM system
	 * properties. A malformed url leaves uriBuilder null, so execute then returns null.
	 */
	protected GlHttp(String url) {
		httpclient = HttpClients.custom().useSystemProperties().build();
		builder = RequestConfig.custom();
		try {
			uriBuilder = new URIBuilder(url);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		setTimeout(CONNECT_TIMEOUT);
	}

	public GlHttp setTimeout(int time) {
		builder.setSocketTimeout(time).setConnectTimeout(time).setConnectionRequestTimeout(time);
		return this;
	}

	public GlHttp setProxy(String host, int port) {
		builder.setProxy(new HttpHost(host, port));
		return this;
	}

	/**
	 * Returns null when the url was malformed or the request could not be built or sent. A
	 * non-null result holds an open response that the caller must close.
	 */
	public GlHttpResponse execute() {
		CloseableHttpResponse respone;

		if (uriBuilder == null) {
			return null;
		}
		try {
			request.setConfig(builder.build());
			request.setURI(uriBuilder.build());
			respone = httpclient.execute(request);
			return new GlHttpResponse(respone);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return null;
	}

	public GlHttp setQueryString(Map<String, Object> params) {
		for (String key : params.keySet()) {
			setQueryString(key, params.get(key));
		}
		return this;
	}

	public GlHttp setQueryString(String key, Object obj) {

		// setParameter replaces any earlier value for the same key, and a null value is sent as
		// the text "null".
		uriBuilder.setParameter(key, obj + "");

		return this;
	}

	public GlHttp setCookie(Map<String, Object> cookies) {
		for (String key : cookies.keySet()) {
			setCookie(key, cookies.get(key));
		}
		return this;
	}

	/**
	 * All cookies share one Cookie header. For example, setCookie("a", 1) and then setCookie("b",
	 * 2) give "a=1;b=2;".
	 */
	public GlHttp setCookie(String key, Object obj) {
		Header[] header = request.getHeaders("Cookie");
		if (header.length == 0) {
			request.setHeader("Cookie", key + "=" + obj + ";");
		} else {
			String cookieStr = header[0].getValue();
			if (!cookieStr.endsWith(";")) {
				cookieStr += ";";
			}
			request.setHeader("Cookie", cookieStr + key + "=" + obj + ";");
		}

		return this;
	}

	public GlHttp setHeader(Map<String, String> heads) {
		for (String key : heads.keySet()) {
			setHeader(key, heads.get(key));
		}

		return this;
	}

	public GlHttp setHeader(String name, String value) {
		request.setHeader(name, value);
		return this;
	}

	public void close() {
		try {
			httpclient.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
