/*
 * Stand-in for Crosswalk's XWalkView (a renderer, not rebuilt): an android.webkit.WebView that hands
 * the WebView's own events to an XWalkResourceClient and an XWalkUIClient.
 */
package org.xwalk.core;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Routes the WebView's URL-loading, error, progress, alert, confirm, file-chooser and key events
 * to the two clients set on it; unlike Crosswalk's view, which wraps its own renderer instead of
 * extending WebView, this stub is the WebView itself, and prompt and before-unload dialogs never
 * reach the UI client.
 */
public class XWalkView extends WebView {
	private XWalkResourceClient resourceClient = new XWalkResourceClient(this);
	private XWalkUIClient uiClient = new XWalkUIClient(this);

	public XWalkView(Context context, Activity activity) {
		super(context);
		init();
	}

	public XWalkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return resourceClient.shouldOverrideUrlLoading(XWalkView.this, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				resourceClient.onReceivedLoadError(XWalkView.this, errorCode, description, failingUrl);
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				resourceClient.onProgressChanged(XWalkView.this, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return modal(XWalkUIClient.JavascriptMessageType.JAVASCRIPT_ALERT, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return modal(XWalkUIClient.JavascriptMessageType.JAVASCRIPT_CONFIRM, url, message, result);
			}

			@Override
			public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> callback, FileChooserParams params) {
				uiClient.openFileChooser(XWalkView.this, new ValueCallback<Uri>() {
					@Override
					public void onReceiveValue(Uri uri) {
						callback.onReceiveValue(uri == null ? null : new Uri[] { uri });
					}
				}, String.join(",", params.getAcceptTypes()), params.isCaptureEnabled() ? "true" : "false");
				return true;
			}
		});
	}

	/** The UI client owns the page's alert and confirm; the WebView shows none of its own. */
	private boolean modal(XWalkUIClient.JavascriptMessageType type, String url, String message, final JsResult result) {
		// The client's boolean answer is dropped here.
		uiClient.onJavascriptModalDialog(this, type, url, message, "", new XWalkJavascriptResult() {
			@Override
			public void confirm() {
				result.confirm();
			}

			@Override
			public void cancel() {
				result.cancel();
			}
		});
		return true;
	}

	/** The UI client sees every key first; back on a page with history goes back, as Crosswalk's view does. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (uiClient.shouldOverrideKeyEvent(this, event)) {
			return false;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && canGoBack()) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				goBack();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public void setResourceClient(XWalkResourceClient client) {
		resourceClient = client;
	}

	public void setUIClient(XWalkUIClient client) {
		uiClient = client;
	}

	public void setUserAgentString(String userAgent) {
		getSettings().setUserAgentString(userAgent);
	}

	public void load(String url, String content) {
		if (content == null) {
			loadUrl(url);
		} else {
			loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
		}
	}

	public XWalkNavigationHistory getNavigationHistory() {
		return new XWalkNavigationHistory(this);
	}

	public void onDestroy() {
		destroy();
	}
}
