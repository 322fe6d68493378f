/*
 * Keeps the one running Application in a static field set in onCreate, plus an int-keyed map that
 * one screen fills and another reads later.
 */
package com.evvador.wjx.application;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class WjxApplication extends Application {
	private static WjxApplication application;
	/**
	 * 待办事项,如 2: 微信支付的结果(errCode)
	 */
	private Map<Integer, Object> tasks = new HashMap<Integer, Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static WjxApplication getApplication() {
		return application;
	}

	public Object getTask(int key) {
		return tasks.get(key);
	}

	public void putTask(int key, Object task) {
		// A second put under the same key replaces the earlier value.
		tasks.put(key, task);
	}

	public void removeTask(int key) {
		tasks.remove(key);
	}
}
