package com.evvador.wjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.evvador.wjx.activity.ActivityChrome;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BridgeTest extends AppTest {
	/**
	 * Builds a bridge URL with the JSON URL-encoded into the query; some tests pass raw JSON,
	 * which the shell also reads.
	 */
	static String call(String method, String json) throws Exception {
		return "callback://" + method + "?" + URLEncoder.encode(json, "UTF-8");
	}

	private String clip() {
		ClipboardManager cm = (ClipboardManager) chrome.getSystemService(Context.CLIPBOARD_SERVICE);
		// Reads the first item of the primary clip; it throws if nothing was copied.
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}

	private Map<String, String> profile() {
		Map<String, String> user = new HashMap<>();
		user.put("uid", "u1");
		user.put("screen_name", "小明");
		return user;
	}

	/**
	 * Clears the signed-in WeChat profile so that it cannot carry into the next test.
	 */
	@After
	public void signOut() {
		UMShareAPI.signIn(SHARE_MEDIA.WEIXIN, null);
	}

	@Test
	public void copyTakesPlainTextOrJsonWithCallback() throws Exception {
		// Plain text is taken as the content after URL decoding: "hello%20world" becomes "hello
		// world".
		page("callback://copy?hello%20world");
		assertEquals("hello world", clip());
		page(call("copy", "{\"content\":\"abc\",\"callback\":\"cb\"}"));
		assertEquals("abc", clip());
		// With a callback name the shell answers by loading javascript:cb(); with no argument.
		assertEquals("javascript:cb();", lastLoaded());
		assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharedSharesToThePlatformAndCallsBack() throws Exception {
		// weixinZone maps to WEIXIN_CIRCLE through FilterShared's table, and the five fields come
		// back in the order checked below.
		page(call("FCShared", "{\"type\":\"weixinZone\",\"title\":\"t\",\"content\":\"c\",\"desc\":\"d\",\"icon\":\"http://app.example/i.png\","
				+ "\"url\":\"http://app.example/p\",\"callback\":\"done\"}"));
		Map<String, Object> shared = ShareAction.lastShared();
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, shared.get("platform"));
		assertEquals("t|c|d|http://app.example/i.png|http://app.example/p",
				shared.get("title") + "|" + shared.get("text") + "|" + shared.get("description") + "|" + shared.get("media") + "|" + shared.get("targetUrl"));
		assertEquals("javascript:done();", lastLoaded());
	}

	@Test
	public void sharedFailsOnAnUnknownTypeOrBadParams() throws Exception {
		// facebook has no entry in the platform table, so the share fails and the failure toast is
		// shown.
		page(call("shared", "{\"type\":\"facebook\",\"callback\":\"done\"}"));
		assertEquals("分享失败!", ShadowToast.getTextOfLatestToast());
		page("callback://shared?not-json");
		assertEquals("分享参数错误", ShadowToast.getTextOfLatestToast());
		// After unreadable parameters the page is still the start page, so no callback was loaded.
		assertEquals("http://app.example/client/", lastLoaded());
	}

	@Test
	public void doOauthAnswersTheProfileOrSaysWhy() throws Exception {
		// With no profile signed in, authorization ends as cancelled.
		page("callback://doOauth?{\"platform\":\"weixin\",\"callback\":\"cb\"}");
		assertEquals("取消了授权", ShadowToast.getTextOfLatestToast());
		page("callback://doOauth?{\"platform\":\"facebook\",\"callback\":\"cb\"}");
		assertEquals("没有该平台授权", ShadowToast.getTextOfLatestToast());
		UMShareAPI.signIn(SHARE_MEDIA.WEIXIN, profile());
		page("callback://doOauth?{\"platform\":\"weixin\",\"callback\":\"cb\"}");
		// The profile JSON is passed to the callback inside single quotes; the pattern checks only
		// that screen_name is in it.
		assertTrue(lastLoaded(), lastLoaded().matches("javascript:cb\\('\\{.*\"screen_name\":\"小明\".*\\}'\\);"));
	}

	@Test
	public void wechatLoginHandsTheUserToTheSite() {
		UMShareAPI.signIn(SHARE_MEDIA.WEIXIN, profile());
		// A page loading the login address starts FilterWxLogin, whose result replaces the query
		// "login" with the profile entries.
		page("http://app.example/api/oauth/wxlogin.ashx?login");
		Uri loaded = Uri.parse(lastLoaded());
		assertEquals("/api/oauth/wxlogin.ashx", loaded.getPath());
		assertEquals("小明", loaded.getQueryParameter("screen_name"));
		assertEquals("u1", loaded.getQueryParameter("uid"));
	}

	@Test
	public void openAppSaysWhetherWechatStarted() {
		page("callback://openApp?{\"name\":\"weixin\",\"callback\":\"cb\"}");
		// Nothing can launch WeChat yet, so the callback gets the string 'false'.
		assertEquals("javascript:cb('false');", lastLoaded());
		ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registering a MAIN/LAUNCHER activity for WeChat's package lets the package manager find
		// a launch intent for it.
		shadowOf(chrome.getPackageManager()).addActivityIfNotPresent(wechat);
		shadowOf(chrome.getPackageManager()).addIntentFilterForActivity(wechat, launcher);
		page("callback://openApp?{\"name\":\"weixin\",\"callback\":\"cb\"}");
		assertEquals("javascript:cb('true');", lastLoaded());
		assertEquals("com.tencent.mm", nextStarted(chrome).getComponent().getPackageName());
	}

	@Test
	public void openUrlOpensAShellThatClosesOnBack() {
		page("callback://openURL?{\"url\":\"http://app.example/news\"}");
		Intent opened = nextStarted(chrome);
		assertEquals(ActivityChrome.class.getName(), opened.getComponent().getClassName());
		// true is the default passed in, so false proves the shell set isBackClose explicitly.
		assertFalse(opened.getBooleanExtra("isBackClose", true));
		// The started intent is opened as a second shell to check that it loads the URL and closes
		// on back.
		ActivityChrome shell = openChrome(opened);
		assertEquals("http://app.example/news", lastLoaded());
		shell.onBack();
		assertTrue(shell.isFinishing());
	}

	@Test
	public void unreadableParamsFailTheCallback() {
		// {} has no name, so the call cannot run and the failure toast is shown.
		page("callback://openApp?{}");
		assertEquals("回调失败", ShadowToast.getTextOfLatestToast());
	}
}
