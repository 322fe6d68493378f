/*
 * Stand-in for Umeng social's share callback activity: the platform's answer has nothing to hand on
 * here, so it finishes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class ShareCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
