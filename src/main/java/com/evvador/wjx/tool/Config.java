/*
 * Holds app paths computed once at class load from the running application.
 */
package com.evvador.wjx.tool;

import com.evvador.wjx.application.WjxApplication;

public class Config {
	public static class Path {
		/**
		 * 临时图片的目录,在应用的外部存储上
		 */
		public static final String CUT_TEMP = WjxApplication.getApplication().getExternalFilesDir("cut_temp") + "/";
	}
}
