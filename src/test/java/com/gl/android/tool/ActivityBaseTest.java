/*
 * Tests ActivityBase's tracking of the current activity, its exit and wait helpers, and the
 * clipboard and system tools. Each test opens its activities through open() and finishes them
 * itself, because getCurrentActivity follows the newest activity still alive across tests.
 */
package com.gl.android.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.evvador.wjx.AppTest;
import com.evvador.wjx.R;
import com.gl.gl_ui.GlDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityBaseTest {
	private ActivityBase open() {
		return Robolectric.buildActivity(ActivityBase.class).setup().get();
	}

	@Test
	public void theNewestActivityIsCurrentAndBackFinishesIt() {
		ActivityBase first = open();
		ActivityBase second = open();
		assertSame(second, ActivityBase.getCurrentActivity());
		// The back key is consumed, as the true return shows, and it finishes the activity instead
		// of leaving it running.
		assertTrue(second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(second.isFinishing());
		assertSame(first, ActivityBase.getCurrentActivity());
		// Recreating and then finishing an extra activity must not leave it, or its replaced
		// instance, as current.
		Robolectric.buildActivity(ActivityBase.class).setup().recreate().get().finish();
		assertSame(first, ActivityBase.getCurrentActivity());
		first.finish();
	}

	@Test
	public void exitFinishesEveryActivityThenEndsTheProcess() {
		final ActivityBase first = open();
		final ActivityBase second = open();
		// exit is run through AppTest.assertExits, and afterwards both activities, not only the
		// one that called it, must be finishing.
		AppTest.assertExits(second::exit);
		assertTrue(first.isFinishing() && second.isFinishing());
	}

	@Test
	public void waitingShowsAWaitDialogAndToActivityStartsOne() {
		ActivityBase activity = open();
		activity.waiting();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// waiting() shows a dialog whose progress bar is visible.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress_bar).getVisibility());
		GlDialog.close();
		activity.toActivity(ActivityBase.class);
		assertEquals(ActivityBase.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.finish();
	}

	@Test
	public void clipboardAndSystemTools() {
		ActivityBase activity = open();
		ClipboardTool.copy("复制的字", activity);
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("复制的字", cm.getPrimaryClip().getItemAt(0).getText().toString());
		// Copying also shows a confirmation toast.
		assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(Build.MODEL, SystemTool.GetModel());
		assertEquals(Build.VERSION.RELEASE, SystemTool.GetSystemName());
		assertEquals(35, SystemTool.OSVersion());
		activity.finish();
	}
}
