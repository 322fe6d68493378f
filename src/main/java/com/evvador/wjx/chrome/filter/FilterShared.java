/*
 * Builds one Umeng ShareAction from a web page's parameter map, mapping the page's platform names
 * to SHARE_MEDIA values through a fixed table, and starts the share.
 */
package com.evvador.wjx.chrome.filter;

import com.gl.android.tool.ActivityBase;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享到type指定的平台: weixin,weixinZone,QQ,QQZone,sina
 */
public class FilterShared {
	/**
	 * The keys are the names a page may pass as "type"; lookups are case-sensitive, so "qq" finds
	 * nothing.
	 */
	private static final Map<String, SHARE_MEDIA> PLATFORMS = new HashMap<String, SHARE_MEDIA>();
	static {
		PLATFORMS.put("weixin", SHARE_MEDIA.WEIXIN);
		PLATFORMS.put("weixinZone", SHARE_MEDIA.WEIXIN_CIRCLE);
		PLATFORMS.put("QQ", SHARE_MEDIA.QQ);
		PLATFORMS.put("QQZone", SHARE_MEDIA.QZONE);
		PLATFORMS.put("sina", SHARE_MEDIA.SINA);
	}
	private ActivityBase activity;

	public FilterShared(ActivityBase activity) {
		this.activity = activity;
	}

	/**
	 * Each text value is cast to String, so a number or other non-string value throws
	 * ClassCastException before anything is shared; title, content, desc and url become title,
	 * text, description and target URL.
	 */
	public void shared(Map<String, Object> param, UMShareListener listener) {
		ShareAction action = new ShareAction(activity).setCallback(listener);
		action.withTitle((String) param.get("title")).withText((String) param.get("content"))
				.withDescription((String) param.get("desc")).withTargetUrl((String) param.get("url"));
		// The image is added only when icon is present, so a share without an icon carries text
		// alone.
		if (param.get("icon") != null) {
			action.withMedia(new UMImage(activity, (String) param.get("icon")));
		}
		// An unknown or missing type finds no entry, so no platform is set and share() is still
		// called.
		SHARE_MEDIA platform = PLATFORMS.get(param.get("type"));
		if (platform != null) {
			action.setPlatform(platform);
		}
		action.share();
	}
}
