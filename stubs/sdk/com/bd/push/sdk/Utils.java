/*
 * Stand-in for the Baidu push sample's Utils: reads the application's meta-data.
 */
package com.bd.push.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
