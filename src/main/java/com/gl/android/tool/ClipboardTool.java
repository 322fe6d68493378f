/*
 * Puts a string on the system clipboard as a plain-text clip labelled "text", replacing the
 * primary clip, and confirms with a short toast.
 */
package com.gl.android.tool;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class ClipboardTool {
	/**
	 * 实现文本复制功能
	 */
	public static void copy(String str, Context ctx) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData myClip = ClipData.newPlainText("text", str);
		cmb.setPrimaryClip(myClip);
		Toast.makeText(ctx, "复制成功!", Toast.LENGTH_SHORT).show();
	}
}
