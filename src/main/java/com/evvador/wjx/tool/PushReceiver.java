/*
 * Saves the Baidu push channel id and user id to the config preferences once binding succeeds.
 */
package com.evvador.wjx.tool;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.evvador.wjx.api.SharedUtil;

/**
 * 百度推送的接收器,绑定成功后保存channelId和userId
 */
public class PushReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		// Only error code 0 saves; a failed bind leaves any earlier ids in place.
		if (errorCode == 0) {
			SharedUtil shared = SharedUtil.config();
			shared.put("push_channel_id", channelId);
			shared.put("push_user_id", userId);
		}
	}
}
