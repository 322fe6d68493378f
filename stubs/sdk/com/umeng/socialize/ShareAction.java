/*
 * Stand-in for Umeng social's share service (not rebuilt): a share to a platform completes and is kept
 * as lastShared(); without a platform it fails. Answers come on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class ShareAction {
	private static Map<String, Object> lastShared;
	private final Map<String, Object> content = new HashMap<>();
	private SHARE_MEDIA platform;
	private UMShareListener listener;

	/**
	 * The activity is ignored here; Umeng's ShareAction uses it to open the platform's share
	 * screen.
	 */
	public ShareAction(Activity activity) {
	}

	public static Map<String, Object> lastShared() {
		return lastShared;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public ShareAction withTitle(String title) {
		content.put("title", title);
		return this;
	}

	public ShareAction withText(String text) {
		content.put("text", text);
		return this;
	}

	public ShareAction withDescription(String description) {
		content.put("description", description);
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		content.put("targetUrl", url);
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		content.put("media", image.getUrl());
		return this;
	}

	public void share() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (platform == null) {
					listener.onError(null, new IllegalStateException("no platform"));
					return;
				}
				// The share completes at once, with no platform app involved.
				content.put("platform", platform);
				lastShared = content;
				listener.onResult(platform);
			}
		});
	}
}
