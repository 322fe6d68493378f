/*
 * Base for the Robolectric tests: each test gets a fresh SiteServer before it runs and stops it
 * after, and the helpers open the browser activity, feed URLs through its web view client, and
 * read back what it loaded or showed. Helpers that read chrome or web need openChrome first, which
 * page() calls on demand. waitFor and idle drain the main looper, so work posted from other
 * threads reaches the UI before an assertion.
 */
package com.evvador.wjx;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evvador.wjx.activity.ActivityChrome;
import com.evvador.wjx.tool.WebView;
import com.gl.gl_ui.GlDialog;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import site.SiteServer;
import start.HostGeocoder;

/** The app under Robolectric, pointed at the site's server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public abstract class AppTest {
	protected SiteServer site;
	/**
	 * Kept so that subclasses can drive the activity's lifecycle after setup.
	 */
	protected ActivityController<ActivityChrome> chromeController;
	protected ActivityChrome chrome;
	protected WebView web;

	@Before
	public void startSite() throws Exception {
		site = new SiteServer("7");
		site.pointAppHere();
	}

	@After
	public void stopSite() {
		site.stop();
		GlDialog.close();
	}

	/**
	 * Makes up to 400 passes of 25 ms, about 10 seconds, idling the main looper on each pass so
	 * that posted callbacks run; if done is still false after that, the test fails with "timed
	 * out".
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected ActivityChrome openChrome(Intent intent) {
		// setup() runs create, start and resume, so the page has started loading when this
		// returns.
		chromeController = Robolectric.buildActivity(ActivityChrome.class, intent).setup();
		chrome = chromeController.get();
		// The view with id chrome is kept in web for page(), lastLoaded and webShadow.
		web = chrome.findViewById(R.id.chrome);
		return chrome;
	}

	/** Plays the page loading a URL, as a WebView would. */
	protected void page(String url) {
		if (chrome == null) {
			openChrome(null);
		}
		// The URL goes through the shell's WebViewClient as a navigation would, so scheme handling
		// is tested without a real page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		idle();
	}

	protected ShadowWebView webShadow() {
		return shadowOf(web);
	}

	protected String lastLoaded() {
		return shadowOf(web).getLastLoadedUrl();
	}

	public static String dialogMsg() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null when no dialog was shown or the latest one is closed, so tests can assert
		// that nothing is open.
		return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString() : null;
	}

	/** Runs what should end the process, with System.exit refused so that the test JVM lives on. */
	@SuppressWarnings("removal")
	public static void assertExits(Runnable run) {
		SecurityManager old = System.getSecurityManager();
		// checkPermission allows everything else; only checkExit throws, turning System.exit into
		// a SecurityException that assertThrows expects.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			assertThrows(SecurityException.class, run::run);
		} finally {
			// The previous manager is restored even when the assertion fails, so later tests run
			// without the exit trap.
			System.setSecurityManager(old);
		}
	}

	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
