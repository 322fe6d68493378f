/*
 * Static accessors for the device model, the Android release string and the SDK level, each read
 * straight from android.os.Build.
 */
package com.gl.android.tool;

import android.annotation.SuppressLint;

public class SystemTool {
	
	/**
	 * 获取设备型号
	 */
	public static String GetModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * 获得系统版本
	 */
	public static String GetSystemName(){
		return android.os.Build.VERSION.RELEASE;
	}	
	
	/**
	 * 获得系统版本号
	 */
	@SuppressLint("NewApi")
	public static int OSVersion(){
		return android.os.Build.VERSION.SDK_INT;
	}
}
