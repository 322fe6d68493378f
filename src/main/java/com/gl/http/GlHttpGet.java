/*
 * Builds a bodyless GET request on the shared GlHttp setup, with values added through
 * setQueryString.
 */
package com.gl.http;

import org.apache.http.client.methods.HttpGetHC4;

public class GlHttpGet extends GlHttp {

	private GlHttpGet(String url) {
		super(url);
		request = new HttpGetHC4();
	}

	public static GlHttpGet getHttp(String url) {
		return new GlHttpGet(url);
	}

}
