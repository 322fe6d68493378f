/*
 * Splash screen that starts location and push services, then fetches an update code with a 5000 ms
 * timeout before opening ActivityChrome. If the fetched code differs from the one stored in shared
 * settings, or none is stored, the web cache is cleared and the new code saved. On a fetch error a
 * toast is shown and ActivityChrome opens anyway.
 */
package com.evvador.wjx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.bd.push.sdk.Utils;
import com.gl.android.tool.ActivityBase;
import com.gl.http.GlHttpTool;
import com.evvador.wjx.R;
import com.evvador.wjx.api.SharedUtil;
import com.evvador.wjx.tool.BaiduLocHelper;

import org.xwalk.core.XWalkView;

public class ActivityWelcome extends ActivityBase {
	private static final String UPDATE_CODE_URL = "http://app.example/Client/update-code.txt";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_welcome);

		BaiduLocHelper.start(this);

		PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this, "api_key"));

		GlHttpTool.getHtml(UPDATE_CODE_URL, new GlHttpTool.HttpListener() {

			@Override
			public void onSuccess(String rs) {
				SharedUtil shared = SharedUtil.config();
				String updateCode = shared.getString("update_code");

			
				if (updateCode == null || !updateCode.equals(rs)) {
					clearAllCache();
					shared.put("update_code", rs);
				}

				startActivity(new Intent(ActivityWelcome.this, ActivityChrome.class));
				ActivityWelcome.this.finish();
			}

			@Override
			public void onError() {
				Toast.makeText(ActivityWelcome.this, "网络异常", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(ActivityWelcome.this, ActivityChrome.class));
				ActivityWelcome.this.finish();
			}
		}, 1000 * 5);

	}

	/**
	 * A throwaway XWalkView is created only to clear the cache, including disk files, and is
	 * destroyed right after.
	 */
	public void clearAllCache() {
		//清除缓存
	    XWalkView	webview = new XWalkView(this,(Activity)null);
	    webview.clearCache(true);
	    
	    webview.onDestroy();
	}
}
