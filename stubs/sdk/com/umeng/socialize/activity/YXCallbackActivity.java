/*
 * Stand-in for Umeng social's Yixin callback activity: it finishes, as ShareCallbackActivity does.
 */
package com.umeng.socialize.activity;

import com.umeng.socialize.media.ShareCallbackActivity;

public class YXCallbackActivity extends ShareCallbackActivity {
}
