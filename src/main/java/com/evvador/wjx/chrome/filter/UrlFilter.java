package com.evvador.wjx.chrome.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alipay.sdk.pay.Alipay;
import com.fasterxml.jackson.databind.JsonNode;
import com.gl.android.http.HttpListener;
import com.gl.android.http.JsonBean;
import com.gl.android.tool.ActivityBase;
import com.gl.android.tool.ClipboardTool;
import com.gl.gl_ui.GlDialog;
import com.evvador.wjx.activity.ActivityChrome;
import com.evvador.wjx.activity.ActivityImageUpload;
import com.evvador.wjx.api.API;
import com.evvador.wjx.api.SharedUtil;
import com.evvador.wjx.application.WjxApplication;
import com.evvador.wjx.tool.BaiduLocHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import gl.tool.util.Json;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.xwalk.core.XWalkView;

/**
 * url过滤器
 * Xchrome url过滤
 */
@SuppressWarnings("unused")
public class UrlFilter {
	private Context ctx;
	private ActivityBase activity;
	private XWalkView mWeb;
	public static class RequestCode {
		public static final int IMAGE_UPDATE = 1000;
	}

	/**
	 * 头标签
	 */
	public static String HEAD_TAG = "callback://";
	
	/**
	 * The view's context is cast to ActivityBase, so the view must be hosted by such an activity
	 * or construction throws ClassCastException.
	 */
	public UrlFilter(XWalkView web) {
		this.mWeb = web;
		ctx = web.getContext();
		activity = (ActivityBase) ctx;
	}
	
	/**
	 * Raw query string of the most recent URL, or null when it had no '?'; overwritten on each
	 * start call and read by handlers and lifecycle callbacks.
	 */
	private String param;

	/**
	 * 启动
	 * @param url
	 */
	public void start(String url) {
		// 方法名称
		String methodName;
		if (url.indexOf("?") != -1)
			methodName = url.substring(HEAD_TAG.length(), url.indexOf("?"));
		else
			methodName = url.substring(HEAD_TAG.length());
		// 参数
		param = url.indexOf("?") != -1 ? url.substring(url.indexOf("?") + 1) : null;
		try {
			// getMethod only finds public no-argument methods; a method without UrlMethod is
			// skipped silently, while a missing method or any exception thrown by the handler ends
			// in the failure toast.
			Method method = UrlFilter.class.getMethod(methodName);
			if (method.isAnnotationPresent(UrlMethod.class)) {
				method.invoke(this);
			}
		} catch (Exception e) {
			Toast.makeText(ActivityBase.getCurrentActivity(), "回调失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	// 下面是所有处理js回调的方法
	
	/**
	 * 复制的方法
	 * 可以json的格式,也可以直接是字串
	 * @throws Exception 
	 */
	@UrlMethod
	public void copy() throws Exception {
		// Decodes into a local variable so this.param stays encoded; when readTree yields null the
		// whole decoded text is copied as a plain string.
		String param = URLDecoder.decode(this.param,"UTF-8");
		JsonNode copyParam = Json.readTree(param);
		if(copyParam == null)
		{
			ClipboardTool.copy(param, ctx);
		}
		else
		{
			// path returns a missing node rather than null, so an absent content field gives a
			// null textValue.
			String content = copyParam.path("content").textValue();
			ClipboardTool.copy(content, ctx);
			// 执行js回调，如果有的话
			String callback = copyParam.path("callback").textValue();
			doJsFunction(callback);
		}
	}
	
	@UrlMethod
	public void FCShared() {
		shared();
	}

	/**
	 * 分享回调
	 * 	{
	 * 		"content": "文字内容",
	 * 		"title": "标题",
	 * 		"callback":"分享成功后的回调函数名称",
	 *		"desc":"简介",
	 *		"icon":"图片路径",
	 *		"url":"目标URL",
	 *		"type":"weixin,weixinZone,QQ,QQZone,sina"
	 * 	}
	 */
	@SuppressWarnings("unchecked")
	@UrlMethod
	public void shared() {
		try {
			// Unlike copy, this decodes into the shared field itself, so later readers of param
			// see the decoded text.
			param = URLDecoder.decode(param,"UTF-8");
			final Map<String,Object> shareParam = Json.readValue(param, Map.class); // 分享的参数
			FilterShared fs = new FilterShared(activity);
			fs.shared(shareParam, new UMShareListener() {
				
				@Override
				public void onResult(SHARE_MEDIA platform) {
					// The JS callback runs only on a successful share result; an error shows a
					// toast and cancel does nothing.
					String callback = (String) shareParam.get("callback");
					doJsFunction(callback);
				}
				
				@Override
				public void onError(SHARE_MEDIA platform, Throwable t) {
					Toast.makeText(ctx, "分享失败!", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onCancel(SHARE_MEDIA platform) {
				}

			});
		} catch (Exception e) {
			// A parse or setup failure here shows this toast instead of reaching the generic
			// failure toast in start.
			Toast.makeText(ctx, "分享参数错误", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 支付宝支付
	 @throws Exception 
	 */
	@UrlMethod
	public void alipay() throws Exception {
		// Decoded in place; every field is read with textValue, so a numeric JSON value such as
		// price 9.9 gives null rather than "9.9".
		param = URLDecoder.decode(param,"UTF-8");
		final JsonNode alipayParam = Json.readTree(param);
		// 各种参数
		String subject = alipayParam.path("subject").textValue();
		String body = alipayParam.path("body").textValue();
		String price = alipayParam.path("price").textValue();
		String tradeNo = alipayParam.path("out_trade_no").textValue();
		String notifyUrl = alipayParam.path("notify_url").textValue();
		Alipay alipay = new Alipay();
		alipay.makePayInfo(subject, body, price, tradeNo, notifyUrl);
		// The success listener reads callback from the captured parsed node, so later changes to
		// param do not affect it.
		alipay.pay(ActivityBase.getCurrentActivity(), new Alipay.AlipayListiner() {

			@Override
			public void onSuccess() {
				Toast.makeText(ActivityBase.getCurrentActivity(), "支付成功",
						Toast.LENGTH_SHORT).show();
				//　　执行回调
				String callback = alipayParam.path("callback").textValue();
				doJsFunction(callback);
			}

			@Override
			public void onFail(String msg) {
				Toast.makeText(ActivityBase.getCurrentActivity(), msg,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 微信支付
	 * {
	 * 		"subject":"订单主题",
	 * 		"body":"订单内容",
	 * 		"notifyUrl":"通知地址",
	 * 		"outTradeNo":"外部订单号",
	 * 		"money":"支付的钱数"
	 * }
	 * @throws Exception 
	 */
	@UrlMethod
	public void weixinPay() throws Exception
	{
		param = URLDecoder.decode(param,"UTF-8");
		final JsonNode payParam = Json.readTree(param);
		String subject = payParam.path("subject").textValue();
		String body = payParam.path("body").textValue();
		String notifyUrl = payParam.path("notifyUrl").textValue();
		// asText and asInt coerce: a numeric outTradeNo becomes its string form, money "100"
		// parses to 100, and a missing money gives 0.
		String outTradeNo = payParam.path("outTradeNo").asText();
		int money = payParam.path("money").asInt();
		final IWXAPI iwxapi = WXAPIFactory.createWXAPI(ctx, "YOUR_WEIXIN_APP_ID");
		activity.waiting();
		API.weixinPayInfo(subject, body, notifyUrl, outTradeNo, money, new HttpListener(){
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(JsonBean jb) {
				super.onSuccess(jb);
				// Only code 0 builds a payment request, and the item map must hold every key read
				// below or toString on a null entry throws.
				if(jb.getCode() == 0)
				{
					Map<String,Object> map = (Map<String, Object>) jb.getItem();
					PayReq req = new PayReq();
					req.appId = map.get("appid").toString();
					req.partnerId = map.get("partnerid").toString();
					req.prepayId = map.get("prepayid").toString();
					req.nonceStr = map.get("noncestr").toString();
					req.timeStamp = map.get("timestamp").toString();
					req.packageValue = map.get("package").toString();
					req.sign =  map.get("sign").toString(); 
					req.extData = "app data";
					// The payment outcome is not delivered to this listener; onResume picks it up
					// from the application's task slot 2.
					iwxapi.sendReq(req);
				}
			}
			
		});
		
	}
	
	/**
	 * 获取百度推送的userID
	 * 格式
	 * {
	 *  "channel_id": "百度推送提供的channelId",
	 *  "user_id": "百度推送提供的userID",
	 *  "callback": "js回调函数名称"
	 *  }
	 * 
	 */
	@SuppressWarnings("unchecked")
	@UrlMethod
	public void pushInfo()
	{
		// Missing stored ids become empty strings so the JS function always receives two string
		// arguments.
		String channelId = SharedUtil.config().getString("push_channel_id");
		String userId = SharedUtil.config().getString("push_user_id");
		if(channelId==null)
			channelId = "";
		if(userId==null)
			userId = "";
		// param is parsed without URL-decoding here, unlike shared and the payment handlers.
		Map<String,String> jsonMap = Json.readValue(param, Map.class);
		String callback = jsonMap.get("callback");
		doJsFunction(callback,channelId,userId);
	}
	
	/**
	 * 上传图片
	 * 格式：
	 * 	{  
			"callback":"回调函数",
			"requestWidth":"要求的宽",
			"requestHeight":"要求的高"
		}
	 * 返回给js参数为:
	 * [imgUrl]
	 */
	@UrlMethod
	public void imageUpload()
	{
		Intent intent = new Intent(ctx, ActivityImageUpload.class);
		intent.putExtra("param", param);
		// The result returns through onActivityResult with this request code, which then reads
		// callback from param.
		activity.startActivityForResult(intent, RequestCode.IMAGE_UPDATE);
	}
	
	/**
	 * 获取定位信息
	 * {  
			"callback":"回调函数",
			"isRefresh":"是否刷新"
		}
	 * 返回json的为:
	 * 	{
			"lat": 1, //(纬度)
			"lng": 1, //(经度)
			"area": "湖南", //(省)
			"city": "长沙", //(市)
			"district": "雨花区", //(区县)
			"addr": "" //(详细地址信息)
		}
	 */
	@SuppressWarnings("unchecked")
	@UrlMethod
	public void location()
	{
		// isRefresh must be a JSON boolean; a string such as "true" makes the cast throw, which
		// start catches.
		final Map<String,Object> locParam = Json.readValue(param, Map.class);
		Boolean isRefresh = (Boolean) locParam.get("isRefresh");
		if(isRefresh == null || isRefresh==false)
		{
			// 如果没有刷新
			String loacation = SharedUtil.config().getString("location");
			// A stored location is returned at once unless a refresh is requested; with nothing
			// stored it falls through to a fresh lookup.
			if(loacation != null){
				doJsFunction(locParam.get("callback").toString(),loacation);
				return;
			}
		}
		activity.waiting();
		BaiduLocHelper.start(ctx,new BaiduLocHelper.LocationListener(){

			@Override
			public void onComplete() {
				// Closes the dialog opened by waiting, then re-reads the stored location, sending
				// an empty string if none exists.
				GlDialog.close();
				String loacation = SharedUtil.config().getString("location");
				if(loacation == null)
					loacation = "";
				doJsFunction(locParam.get("callback").toString(),loacation);
			}
			
		});
	}
	
	/**
	 * 获取其他第三方的用户信息
	 * {
	 * 	"callback": "callback function",
	 *	"platform": "qq,weixin,sina"
	 * }
	 * 返回json值为
	 * {  
		"screen_name": "昵称", //(昵称)
		"profile_image_url":"头像地址" //(头像地址)
		"gender": "m", //性别
		"province": "湖南",
		"city": "长沙"
		等基本上是友盟详细说明文档中的信息也没什么用,就不详细叙述了
		}
	 * 统一返回的是符合三家属性名的json串
	 */
	@SuppressWarnings("unchecked")
	@UrlMethod
	public void doOauth()
	{
		final JsonNode oauthParam = Json.readTree(param);
		// path never returns null, so this test only catches a null tree; a missing or unknown
		// platform is caught by the map lookup below.
		if(oauthParam==null || oauthParam.path("platform")==null)
		{
			Toast.makeText(ctx, "请选择授权平台", Toast.LENGTH_SHORT).show();
			return;
		}
		String platform = oauthParam.path("platform").textValue();
		// Anonymous HashMap subclass holding the three accepted platform strings; any other value,
		// including null, yields no platform.
		final Map<String,SHARE_MEDIA> defaultOauthMap = new HashMap<String, SHARE_MEDIA>(){{
			put("qq", SHARE_MEDIA.QQ);
			put("weixin", SHARE_MEDIA.WEIXIN);
			put("sina", SHARE_MEDIA.SINA);
		}};
		SHARE_MEDIA p = defaultOauthMap.get(platform);
		if(p == null)
			Toast.makeText(ctx, "没有该平台授权", Toast.LENGTH_SHORT).show();
		else {
			final UMShareAPI mShareAPI = UMShareAPI.get(ctx);
			mShareAPI.doOauthVerify((Activity) ctx, p, new UMAuthListener() {

				@Override
				public void onComplete(final SHARE_MEDIA platform, int action, Map<String, String> data) {
					// Authorization success chains a second request for profile data; only that
					// second result reaches the JS callback, as the data map written to a JSON
					// string.
					mShareAPI.getPlatformInfo((Activity) ctx, platform, new UMAuthListener(){

						@Override
						public void onCancel(SHARE_MEDIA platform, int action) {
							Toast.makeText(ctx, "取消", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
							if(data != null)
								doJsFunction(oauthParam.path("callback").textValue(), Json.writeValueAsString(data));
							else
								Toast.makeText(WjxApplication.getApplication(), "授权失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onError(SHARE_MEDIA platform, int action, Throwable t) {
							Toast.makeText(ctx, "获取用户信息失败", Toast.LENGTH_SHORT).show();
						}
						
					});
				}

				@Override
				public void onError(SHARE_MEDIA platform, int action, Throwable t) {
					Toast.makeText(ctx, "授权失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel(SHARE_MEDIA platform, int action) {
					Toast.makeText(ctx, "取消了授权", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * 打开某个app,把是否成功打开传给js回调
	 * 格式为:
	 * 	{  
			"name":"APP名称",
			"callback":"回调函数"
		}
	 */
	@UrlMethod
	public void openApp()
	{
		JsonNode param = Json.readTree(this.param);
		// Only the name weixin is handled; a missing name makes textValue null and equals throws,
		// which start catches.
		if(param.path("name").textValue().equals("weixin"))
		{
			IWXAPI api = WXAPIFactory.createWXAPI(ctx, "YOUR_WEIXIN_APP_ID", false);
			String callback = param.path("callback").textValue();
			// The boolean from openWXApp reaches JS as the quoted string 'true' or 'false'.
			doJsFunction(callback, api.openWXApp());
		}
	}
	
	/**
	 * 打开一个网页
	 * {  
	 *  "url":"目标url"
		}
	 */
	@UrlMethod
	public void openURL()
	{
		String url = Json.readTree(param).path("url").textValue();
		Intent intent = new Intent(ctx,ActivityChrome.class);
		intent.putExtra("url", url);
		// The page opens in a new ActivityChrome with isBackClose set to false.
		intent.putExtra("isBackClose", false);
		ctx.startActivity(intent);
	}
	
	/******         这地下面是指明调用周期方法     ************/
	
	/**
	 * 下面是对车重写的Activity的回调方法的处理
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	@SuppressWarnings("unchecked")
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Every result goes to the share SDK first so OAuth flows complete, before this class
		// handles its own request codes.
		UMShareAPI.get(ctx).onActivityResult(requestCode,resultCode,intent);
		switch (requestCode) {
		case RequestCode.IMAGE_UPDATE:
			if(resultCode == Activity.RESULT_OK)
			{
				String imgUrl = intent.getStringExtra("imgUrl");
				// Relies on param still holding the imageUpload JSON; a newer URL in between
				// changes which callback runs.
				Map<String,Object> map = Json.readValue(param, Map.class);
				try{
					String callback = (String)map.get("callback");
					doJsFunction(callback, imgUrl);
				}catch(Exception e){
				}
			}
			else if(resultCode == Activity.RESULT_CANCELED)
				Toast.makeText(ctx, "图片上传失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * 重写有关于Activity的回调方法
	 */
	public void onResume() {
		/* 微信的回调 */
		WjxApplication app = WjxApplication.getApplication();
		// Checked on every resume; acts only when slot 2 holds a value, and removing it afterwards
		// makes each pay result handled once.
		Object weixinPayKeyTask = app.getTask(2);//获取map中的回调参数
		if(weixinPayKeyTask != null) {//如果支持回调
			int errCode = (Integer) weixinPayKeyTask;//设计了0是支付成功,-2是支付取消
			if(errCode == 0) {//如果支付成功
				Toast.makeText(ctx, "支付成功", Toast.LENGTH_SHORT).show();
				// The callback name comes from param, which must still hold the weixinPay JSON
				// when the user returns.
				doJsFunction(Json.readTree(param).path("callback").textValue());//执行回调
			} else if(errCode == -2) {
				Toast.makeText(ctx, "支付取消", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ctx, "支付失败", Toast.LENGTH_SHORT).show();
			}
			app.removeTask(2);//从map中移除代办事项
		}
	}
	

	
	/**
	 * 通用js函数调用方法
	 * @param name 函数名
	 * @param params 参数
	 */
	private void doJsFunction(String name,Object...params) {
		// Null or empty names do nothing, so handlers can pass an absent callback without checking
		// it.
		if(name==null || name.length()== 0)
			return;
		// 函数名只能是js标识符(可用点号连接)
		if(!name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*"))
			return;
		// Builds a comma-separated list of single-quoted strings: params 3 and it's give
		// '3','it\'s', and a null param becomes 'null'.
		String p = "";
		for (Object obj : params) {
			// 转义参数,避免破坏js单引号字符串
			String value = String.valueOf(obj).replace("\\", "\\\\").replace("'", "\\'")
					.replace("\n", "\\n").replace("\r", "\\r");
			p=p+"'"+value+"',";
		}
		// Drops the trailing comma; with no params p stays empty and the script is name();.
		if(p.length() > 0)
			p = p.substring(0, p.length()-1);
		mWeb.load("javascript:"+name+"("+p+");", null);
	}
}
