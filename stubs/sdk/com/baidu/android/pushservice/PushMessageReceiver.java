/*
 * Stand-in for Baidu push's receiver: PushManager's answers reach the app's subclass as onBind.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.baidu.android.pushservice.action.RECEIVE";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only bind answers arrive here; Baidu's receiver also hands on messages and
		// notifications.
		if (ACTION.equals(intent.getAction())) {
			onBind(context, intent.getIntExtra("errorCode", -1), intent.getStringExtra("appid"), intent.getStringExtra("userId"),
					intent.getStringExtra("channelId"), intent.getStringExtra("requestId"));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);
}
