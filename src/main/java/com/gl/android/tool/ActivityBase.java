/*
 * Base activity that keeps each live instance on a static stack, so dialogs and HTTP callbacks can
 * reach the foreground activity without a reference. It sends the back key through an overridable
 * onBack, and exit() finishes every tracked activity and ends the process.
 */
package com.gl.android.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.gl.gl_ui.GlDialog;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityBase extends Activity {
	/**
	 * Every ActivityBase pushes itself on create and removes itself in finish or, when the system
	 * destroys it without finish, in onDestroy; the top is treated as the current activity.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pushActivity();
	}

	@Override
	public void finish() {
		super.finish();
		removeActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing an activity that finish already removed does nothing, so both paths may run.
		removeActivity();
	}

	public void onBack() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is consumed here; subclasses change its effect by overriding onBack.
			onBack();
			bRet = true;
			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	private void removeActivity() {
		activityStack.remove(this);
	}

	private void pushActivity() {
		activityStack.add(this);
	}

	protected void exit() {
		// Iterates over a copy because finish() removes each activity from the stack during the
		// loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.isFinishing() == false) {
				activity.finish();
			}
		}
		activityStack.removeAllElements();
		System.exit(0);
	}

	public static Activity getCurrentActivity() {
		// Throws NoSuchElementException when no ActivityBase is on the stack.
		return activityStack.lastElement();
	}

	public void waiting() {
		// Not cancelable and without buttons, so it stays until GlDialog.close() or the next
		// createBuilder dismisses it.
		GlDialog.createBuilder(getCurrentActivity()).setBackKey(false).setStyle(GlDialog.STYLE_YELLOW).setWait().show();
	}

	public void toActivity(Class c) {
		Intent intent = new Intent(this,c);
		startActivity(intent);
	}
}
