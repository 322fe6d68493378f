/*
 * Static request helpers: each builds a parameter map and starts an HttpThread with it, and the
 * caller gets the answer only through the HttpListener it passed.
 */
package com.evvador.wjx.api;

import com.gl.android.http.HttpListener;
import com.gl.android.http.HttpThread;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务器接口
 */
public class API {
	/**
	 * Prefix for the pay endpoint; uploadImage does not use it because it takes the full address
	 * from its caller.
	 */
	private static final String HOST = "http://app.example/api/";

	/**
	 * 微信支付的预支付信息
	 */
	public static void weixinPayInfo(String subject, String body, String notifyUrl, String outTradeNo, int money, HttpListener listener) {
		// money is sent as an int as given, with no conversion here.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("subject", subject);
		params.put("body", body);
		params.put("notifyUrl", notifyUrl);
		params.put("outTradeNo", outTradeNo);
		params.put("money", money);
		new HttpThread(HOST + "pay/weixinpay.ashx", params, listener).start();
	}

	/**
	 * 上传图片,返回图片的URL
	 */
	public static void uploadImage(String url, File file, HttpListener listener) {
		// The file goes under the form field name "file", with an empty plain-parameter map beside
		// it.
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", file);
		new HttpThread(url, new HashMap<String, Object>(), files, listener).start();
	}
}
