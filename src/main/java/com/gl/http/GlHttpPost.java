/*
 * Sends a URL-encoded form POST. setParam queues name/value pairs in order, and execute encodes
 * them all as UTF-8 into the body before the base class sends it.
 */
package com.gl.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPostHC4;
import org.apache.http.message.BasicNameValuePair;

public class GlHttpPost extends GlHttp {
	private List<NameValuePair> params;

	private GlHttpPost(String url) {
		super(url);
		request = new HttpPostHC4();
		params = new ArrayList<>();
	}

	public static GlHttpPost getHttp(String url) {
		return new GlHttpPost(url);
	}

	public GlHttpPost setParams(Map<String, Object> params) {
		for (String key : params.keySet()) {
			setParam(key, params.get(key));
		}
		return this;
	}

	public GlHttpPost setParam(String name, Object value) {
		// Duplicate names stay as separate pairs, and a null value is sent as the text "null".
		params.add(new BasicNameValuePair(name, value + ""));
		return this;
	}

	@Override
	public GlHttpResponse execute() {
		// UTF-8 is always supported by Java, so the catch only guards the checked exception.
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			((HttpPostHC4) request).setEntity(entity);
			return super.execute();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
