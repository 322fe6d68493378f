/*
 * Stand-in for Crosswalk's XWalkUIClient: the user-interface events of an XWalkView.
 */
package org.xwalk.core;

import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

public class XWalkUIClient {
	public enum JavascriptMessageType {
		JAVASCRIPT_ALERT, JAVASCRIPT_CONFIRM, JAVASCRIPT_PROMPT, JAVASCRIPT_BEFOREUNLOAD
	}

	public XWalkUIClient(XWalkView view) {
	}

	/** true keeps the key from the view. */
	public boolean shouldOverrideKeyEvent(XWalkView view, KeyEvent event) {
		return false;
	}

	public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
		uploadFile.onReceiveValue(null);
	}

	/** Without a client of its own, the page's dialog is cancelled. */
	public boolean onJavascriptModalDialog(XWalkView view, JavascriptMessageType type, String url, String message,
			String defaultValue, XWalkJavascriptResult result) {
		result.cancel();
		return false;
	}
}
