/*
 * Empty subclass that inherits the library's share callback handling unchanged.
 */
package com.evvador.wjx.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{

}
