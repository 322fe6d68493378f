/*
 * Default request callbacks that report through GlDialog on the top ActivityBase: a nonzero
 * response code or a network error shows its message with a plain OK button, and code 0 just
 * closes the current dialog.
 */
package com.gl.android.http;

import com.gl.android.tool.ActivityBase;
import com.gl.gl_ui.GlDialog;

public class HttpListener {
	public void onSuccess(JsonBean jb) {
		if (jb.getCode() != 0) {
			GlDialog.createBuilder(ActivityBase.getCurrentActivity()).setOk(null).setMsg(jb.getMsg()).setStyle(GlDialog.STYLE_YELLOW).show();
		} else {
			GlDialog.close();
		}
	}

	public void onError(String msg) {
		GlDialog.createBuilder(ActivityBase.getCurrentActivity()).setOk(null).setMsg(msg).show();
	}
}
