/*
 * Stand-in for Crosswalk's XWalkNavigationHistory: the history of the WebView under an XWalkView.
 */
package org.xwalk.core;

public class XWalkNavigationHistory {
	private final XWalkView view;

	XWalkNavigationHistory(XWalkView view) {
		this.view = view;
	}

	public int getCurrentIndex() {
		return view.copyBackForwardList().getCurrentIndex();
	}

	public void clear() {
		view.clearHistory();
	}
}
