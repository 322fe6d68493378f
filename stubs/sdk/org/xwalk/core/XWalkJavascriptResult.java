/*
 * Stand-in for Crosswalk's XWalkJavascriptResult: the answer to a page's alert or confirm.
 */
package org.xwalk.core;

public interface XWalkJavascriptResult {
	void confirm();

	void cancel();
}
