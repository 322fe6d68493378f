/*
 * Stand-in for Umeng social's sign-in service (not rebuilt). A platform answers only for a user that
 * signIn put there; with nobody signed in, the sign-in is cancelled. Answers come on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
	public static final int ACTION_AUTHORIZE = 0;
	public static final int ACTION_GET_PROFILE = 2;
	private static final UMShareAPI API = new UMShareAPI();
	private static final Map<SHARE_MEDIA, Map<String, String>> profiles = new HashMap<>();

	public static UMShareAPI get(Context context) {
		return API;
	}

	/** Signs a user in on a platform (null signs out); for a test or the start. */
	public static void signIn(SHARE_MEDIA platform, Map<String, String> profile) {
		profiles.put(platform, profile);
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		Map<String, String> profile = profiles.get(platform);
		Map<String, String> token = null;
		if (profile != null) {
			token = new HashMap<>();
			token.put("uid", profile.get("uid"));
			token.put("access_token", Integer.toHexString(profile.hashCode()));
		}
		answer(platform, ACTION_AUTHORIZE, token, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, ACTION_GET_PROFILE, profiles.get(platform), listener);
	}

	private void answer(final SHARE_MEDIA platform, final int action, final Map<String, String> data, final UMAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (data == null) {
					listener.onCancel(platform, action);
				} else {
					listener.onComplete(platform, action, new HashMap<>(data));
				}
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
