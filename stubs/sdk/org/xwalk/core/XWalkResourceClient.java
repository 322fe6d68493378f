/*
 * Stand-in for Crosswalk's XWalkResourceClient: the page-loading events of an XWalkView.
 */
package org.xwalk.core;

public class XWalkResourceClient {
	public XWalkResourceClient(XWalkView view) {
	}

	public void onProgressChanged(XWalkView view, int progressInPercent) {
	}

	public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
	}

	/** false lets the view load the URL itself. */
	public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
		return false;
	}
}
