/*
 * Stand-in for the Baidu push service (a push server, not rebuilt). Binding answers the app's
 * PushMessageReceiver: ids derived from the api key and the app, or, with no key, an error and no ids.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {
	public static final int ERROR_NO_API_KEY = 10001;

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName());
		String app = context.getPackageName();
		intent.putExtra("requestId", UUID.randomUUID().toString());
		if (apiKey == null || apiKey.isEmpty()) {
			intent.putExtra("errorCode", ERROR_NO_API_KEY);
		} else {
			intent.putExtra("errorCode", 0);
			intent.putExtra("appid", id(app));
			intent.putExtra("userId", id(apiKey + "/user/" + app));
			intent.putExtra("channelId", id(apiKey + "/channel/" + app));
		}
		context.sendBroadcast(intent);
	}

	private static String id(String seed) {
		return Long.toUnsignedString(UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits());
	}
}
