/*
 * Stand-in for the WeChat SDK's factory (a sign-in and billing service, not rebuilt).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context);
	}
}
