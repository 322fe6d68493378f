/*
 * XWalkView subclass for the browser layout that adds no behavior of its own.
 */
package com.evvador.wjx.tool;

import android.content.Context;
import android.util.AttributeSet;

import org.xwalk.core.XWalkView;

/**
 * layout_chrome的浏览器
 */
public class WebView extends XWalkView {
	/**
	 * This is the constructor Android uses when it inflates the view from layout XML.
	 */
	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
