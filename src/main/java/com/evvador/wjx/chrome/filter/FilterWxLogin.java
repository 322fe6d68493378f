/*
 * Runs a two-step WeChat sign-in through Umeng: authorization first, and only on its success a
 * profile fetch, whose entries are then sent to the login page as query parameters loaded in the
 * web view. Each step reports failure or cancel with its own toast and loads nothing.
 */
package com.evvador.wjx.chrome.filter;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.xwalk.core.XWalkView;

/**
 * 网站的微信登录: 微信授权后把用户信息带给wxlogin.ashx
 */
public class FilterWxLogin {
	private static final String LOGIN_URL = "http://app.example/api/oauth/wxlogin.ashx";
	/**
	 * The web view whose page is replaced by the login URL; its Context also supplies the Activity
	 * that the Umeng calls need.
	 */
	private XWalkView mWeb;

	public FilterWxLogin(XWalkView web) {
		this.mWeb = web;
	}

	public void start() {
		// The cast needs the view to be hosted directly by an Activity, or it throws
		// ClassCastException.
		final Activity activity = (Activity) mWeb.getContext();
		final UMShareAPI mShareAPI = UMShareAPI.get(activity);
		mShareAPI.doOauthVerify(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {

			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				// The profile is fetched only after authorization completes, inside its callback,
				// since it depends on that grant.
				mShareAPI.getPlatformInfo(activity, platform, new UMAuthListener() {

					@Override
					public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
						// The builder starts from LOGIN_URL, so any query on the URL that
						// triggered the login is dropped.
						Uri.Builder builder = Uri.parse(LOGIN_URL).buildUpon();
						// Each profile entry becomes one query parameter, encoded by Uri.Builder;
						// for example, uid u1 and screen_name 小明 give the login path with uid=u1
						// and screen_name percent-encoded.
						for (Map.Entry<String, String> entry : data.entrySet()) {
							builder.appendQueryParameter(entry.getKey(), entry.getValue());
						}
						mWeb.load(builder.build().toString(), null);
					}

					@Override
					public void onError(SHARE_MEDIA platform, int action, Throwable t) {
						Toast.makeText(activity, "获取用户信息失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel(SHARE_MEDIA platform, int action) {
						Toast.makeText(activity, "取消", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				Toast.makeText(activity, "取消了授权", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
