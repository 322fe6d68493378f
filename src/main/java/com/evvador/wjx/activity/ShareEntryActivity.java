/*
 * Empty subclass that inherits the share library's callback activity unchanged.
 */
package com.evvador.wjx.activity;

import com.umeng.socialize.media.ShareCallbackActivity;

public class ShareEntryActivity extends ShareCallbackActivity {

}
