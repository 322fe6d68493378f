/*
 * Stand-in for Umeng social's Weibo callback activity: it finishes, as ShareCallbackActivity does.
 */
package com.umeng.socialize.media;

public class WBShareCallBackActivity extends ShareCallbackActivity {
}
