/*
 * Tests the browser shell itself: start URL and user agent, progress bar, error dialog, JavaScript
 * dialogs, file chooser, scheme routing and back-key handling. Dialog buttons are clicked on the
 * latest dialog and the main looper is idled after each step, so results can be read
 * synchronously.
 */
package com.evvador.wjx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.SeekBar;

import com.evvador.wjx.activity.ActivityChrome;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChromeTest extends AppTest {
	/**
	 * A one-element array lets the JsResult lambda record the result, since a lambda cannot assign
	 * a local.
	 */
	private final boolean[] confirmed = new boolean[1];

	private void click(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	/** The back key as Android routes it: the focused web view first, then the activity. */
	private void back(Activity activity) {
		// A key press is sent as a down event then an up event; the activity sees each only if the
		// web view did not consume it.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			if (!web.dispatchKeyEvent(key)) {
				activity.dispatchKeyEvent(key);
			}
		}
		idle();
	}

	@Test
	public void loadsTheSiteWithItsUserAgentAndShowsProgress() {
		openChrome(null);
		assertEquals("http://app.example/client/", lastLoaded());
		assertTrue(web.getSettings().getUserAgentString().contains("wjx2.0/15.44.384.12"));
		SeekBar bar = chrome.findViewById(R.id.chrome_seekbar);
		// At 40 the value goes to the secondary progress and the bar is shown; at 100 it is
		// hidden.
		webShadow().getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(40, bar.getSecondaryProgress());
		assertEquals(View.VISIBLE, bar.getVisibility());
		webShadow().getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void loadErrorDialogReloadsOrCloses() {
		openChrome(new Intent().putExtra("url", "http://app.example/client/a.html"));
		assertEquals("http://app.example/client/a.html", lastLoaded());
		// Error code -2 with a failing URL; OK must reload that failing URL, b.html, not the start
		// URL a.html.
		webShadow().getWebViewClient().onReceivedError(web, -2, "down", "http://app.example/client/b.html");
		assertEquals("网络异常", dialogMsg());
		click(R.id.dialog_btn_ok);
		assertEquals("http://app.example/client/b.html", lastLoaded());
		webShadow().getWebViewClient().onReceivedError(web, -2, "down", "http://app.example/client/b.html");
		// Cancel on a second error finishes the shell instead of reloading.
		click(R.id.dialog_btn_cancel);
		assertTrue(chrome.isFinishing());
	}

	@Test
	public void jsAlertAndConfirmAnswerThroughTheDialog() {
		openChrome(null);
		// OK on an alert confirms the JsResult, which the lambda records as true.
		webShadow().getWebChromeClient().onJsAlert(web, "u", "hello", new JsResult(r -> confirmed[0] = r.getResult()));
		assertEquals("hello", dialogMsg());
		click(R.id.dialog_btn_ok);
		assertTrue(confirmed[0]);
		JsResult confirm = new JsResult(null);
		webShadow().getWebChromeClient().onJsConfirm(web, "u", "sure?", confirm);
		assertEquals("sure?", dialogMsg());
		// A confirm shows the cancel button; pressing it cancels the JsResult.
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_cancel).getVisibility());
		click(R.id.dialog_btn_cancel);
		assertTrue(shadowOf(confirm).wasCancelled());
	}

	@Test
	public void fileChooserHandsThePickedImageOrNull() {
		openChrome(null);
		// One slot per chooser call: got[0] holds the picked URIs, and got[1] is set only when the
		// second callback runs.
		final Uri[][] got = new Uri[2][];
		WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
			public int getMode() {
				return MODE_OPEN;
			}

			public String[] getAcceptTypes() {
				return new String[] { "image/*" };
			}

			public boolean isCaptureEnabled() {
				return false;
			}

			public CharSequence getTitle() {
				return null;
			}

			public String getFilenameHint() {
				return null;
			}

			public Intent createIntent() {
				return null;
			}
		};
		ValueCallback<Uri[]> first = uris -> got[0] = uris;
		webShadow().getWebChromeClient().onShowFileChooser(web, first, params);
		Intent pick = nextStarted(chrome);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri image = Uri.parse("file:///sdcard/a.jpg");
		// RESULT_OK with data hands exactly that URI to the pending callback.
		shadowOf(chrome).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
		assertArrayEquals(new Uri[] { image }, got[0]);
		webShadow().getWebChromeClient().onShowFileChooser(web, uris -> got[1] = new Uri[] { null }, params);
		// A cancelled pick still calls the callback, so the page's chooser is released.
		shadowOf(chrome).receiveResult(nextStarted(chrome), Activity.RESULT_CANCELED, null);
		assertNull(got[1][0]);
	}

	@Test
	public void otherSchemesGoToAndroidAndCallbacksToTheFilter() {
		// A non-http scheme is passed to Android as a view intent with the same data.
		page("tel:10086");
		assertEquals(Uri.parse("tel:10086"), nextStarted(chrome).getData());
		page("callback://nosuch?x");
		assertEquals("回调失败", ShadowToast.getTextOfLatestToast());
		// With checkActivities on, Robolectric throws ActivityNotFoundException for intents no
		// activity resolves, so a null next intent shows that the shell started nothing for an app
		// that is not installed.
		shadowOf(chrome.getApplication()).checkActivities(true);
		page("weixin://nosuchapp");
		assertNull(nextStarted(chrome));
	}

	@Test
	public void backOnAPageWithHistoryGoesBack() {
		openChrome(null);
		// Two history entries make canGoBack true, so back goes back one page and shows no exit
		// toast.
		webShadow().pushEntryToHistory("http://app.example/client/");
		webShadow().pushEntryToHistory("http://app.example/client/b.html");
		back(chrome);
		assertEquals(1, webShadow().getGoBackInvocations());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backOnTheFirstPageAsksThenExits() {
		openChrome(null);
		back(chrome);
		// The first back on the first page only warns with the exit toast.
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		// The second back within the window ends the process, which assertExits catches.
		assertExits(() -> back(chrome));
		assertTrue(chrome.isFinishing());
	}

	@Test
	public void aShellThatIsNotBackCloseClosesOnBack() {
		// With isBackClose false, back finishes this shell without the exit warning.
		ActivityChrome opened = openChrome(new Intent().putExtra("url", "http://app.example/x").putExtra("isBackClose", false));
		back(opened);
		assertTrue(opened.isFinishing());
		assertFalse("再按一次退出".equals(ShadowToast.getTextOfLatestToast()));
	}
}
