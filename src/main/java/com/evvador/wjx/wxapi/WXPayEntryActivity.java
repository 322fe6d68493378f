/*
 * Receives WeChat's result for a pay request, stores its errCode as application task 2 for a later
 * screen to read, and closes itself without showing anything.
 */
package com.evvador.wjx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvador.wjx.application.WjxApplication;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付的回调,把errCode作为待办事项2交给UrlFilter.onResume
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The IWXAPI is created once per activity instance and reused by onNewIntent.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent when the activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// errCode is stored boxed as an Integer and replaces any earlier result under the same
			// key; responses of other types store nothing.
			WjxApplication.getApplication().putTask(2, resp.errCode);
		}
		// finish runs for every response, so the activity never stays open.
		finish();
	}
}
