/*
 * Thin wrapper over the private "config" preferences file that stores string values by key.
 */
package com.evvador.wjx.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvador.wjx.application.WjxApplication;

/**
 * 应用的配置(SharedPreferences)
 */
public class SharedUtil {
	private static final String CONFIG = "config";
	private SharedPreferences sp;

	private SharedUtil(SharedPreferences sp) {
		this.sp = sp;
	}

	/**
	 * Each call makes a new wrapper, so no state is kept between callers; it needs
	 * WjxApplication.onCreate to have set the application first.
	 */
	public static SharedUtil config() {
		return new SharedUtil(WjxApplication.getApplication().getSharedPreferences(CONFIG, Context.MODE_PRIVATE));
	}

	public String getString(String key) {
		// Returns null when the key was never stored.
		return sp.getString(key, null);
	}

	public void put(String key, String value) {
		// apply() updates the in-memory values at once and writes to disk in the background.
		sp.edit().putString(key, value).apply();
	}
}
