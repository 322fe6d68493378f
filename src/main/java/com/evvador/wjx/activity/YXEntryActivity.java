/*
 * Empty subclass that inherits the library's share callback activity unchanged.
 */
package com.evvador.wjx.activity;

import com.umeng.socialize.activity.YXCallbackActivity;

public class YXEntryActivity extends YXCallbackActivity {
}
