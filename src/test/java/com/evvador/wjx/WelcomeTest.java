/*
 * Runs the welcome screen against the test site and checks what it stores and which screen it
 * opens next. runWelcome waits for the welcome activity to finish itself and returns the intent it
 * started. When the site answers, the stored update code changes and no toast appears. When the
 * site is stopped, a network toast shows, nothing is stored, and the shell still opens.
 */
package com.evvador.wjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.evvador.wjx.activity.ActivityChrome;
import com.evvador.wjx.activity.ActivityWelcome;
import com.evvador.wjx.api.SharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WelcomeTest extends AppTest {
	/**
	 * Returns only after the activity has finished, so the started intent and stored config can be
	 * read safely.
	 */
	private Intent runWelcome() throws InterruptedException {
		final Activity welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
		waitFor(welcome::isFinishing);
		return nextStarted(welcome);
	}

	@Test
	public void storesTheNewUpdateCodeAndOpensTheShell() throws Exception {
		SharedUtil.config().put("update_code", "6");
		Intent next = runWelcome();
		assertEquals(ActivityChrome.class.getName(), next.getComponent().getClassName());
		// The stored "6" must be replaced by the site's code, "7".
		assertEquals("7", SharedUtil.config().getString("update_code"));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverDownSaysSoAndOpensTheShell() throws Exception {
		site.stop();
		Intent next = runWelcome();
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertEquals(ActivityChrome.class.getName(), next.getComponent().getClassName());
		// A failed check leaves update_code unset rather than keeping or guessing a value.
		assertNull(SharedUtil.config().getString("update_code"));
	}
}
