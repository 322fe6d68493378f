/*
 * Stand-in for the WeChat app as the SDK reaches it. openWXApp starts WeChat when it is installed.
 * WeChat answers a request by starting the app's PACKAGE.wxapi.WXPayEntryActivity with the result:
 * unpaid (cancelled, -2), unless a test's own call to setPayResult says otherwise.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXApi implements IWXAPI {
	private static final String WEIXIN_PACKAGE = "com.tencent.mm";
	private static int payResult = BaseResp.ErrCode.ERR_USER_CANCEL;
	private final Context context;

	WXApi(Context context) {
		this.context = context;
	}

	/** For a test's own call only. */
	public static void setPayResult(int errCode) {
		payResult = errCode;
	}

	@Override
	public boolean openWXApp() {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(WEIXIN_PACKAGE);
		if (intent == null) {
			return false;
		}
		context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		String entry = context.getPackageName() + ".wxapi.WXPayEntryActivity";
		Intent intent = new Intent().setClassName(context.getPackageName(), entry).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", req.getType());
		intent.putExtra("errCode", payResult);
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (!intent.hasExtra("errCode")) {
			return false;
		}
		BaseResp resp = new BaseResp(intent.getIntExtra("type", 0));
		resp.errCode = intent.getIntExtra("errCode", 0);
		handler.onResp(resp);
		return true;
	}
}
