/*
 * Tests GlDialog's builder, its buttons, its per-style backgrounds, and the single dialog tracked
 * by GlDialog.close. The listener writes each answer into got's one slot, so an assertion sees
 * only the latest answer. A fresh plain Activity hosts each test's dialogs, and the After hook
 * closes whatever dialog is still tracked.
 */
package com.gl.gl_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvador.wjx.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlDialogTest {
	private Activity activity;
	/**
	 * A one-element array so the anonymous listener can write the result the test reads.
	 */
	private final String[] got = new String[1];
	private final GlDialog.DialogListener listener = new GlDialog.DialogListener() {
		public void onOk(String value) {
			got[0] = "ok:" + value;
		}

		public void onCancel() {
			got[0] = "cancel";
		}
	};

	@Before
	public void open() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void close() {
		GlDialog.close();
	}

	private int visibility(GlDialog dialog, int id) {
		return dialog.findViewById(id).getVisibility();
	}

	@Test
	public void showsTitleMessageInputAndWaitAndAnswersOk() {
		GlDialog dialog = GlDialog.createBuilder(activity).setDialogTitle("标题").setMsg("内容").setInput().setWait().setOk("好", listener);
		dialog.show();
		assertEquals("标题", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals("内容", AppTest.dialogMsg());
		assertEquals(View.VISIBLE, visibility(dialog, R.id.progress_bar));
		// Only setOk was called, so the cancel button stays hidden.
		assertEquals(View.GONE, visibility(dialog, R.id.dialog_btn_cancel));
		((EditText) dialog.findViewById(R.id.dialog_edit)).setText("abc");
		assertEquals("好", ((TextView) dialog.findViewById(R.id.dialog_btn_ok)).getText().toString());
		dialog.findViewById(R.id.dialog_btn_ok).performClick();
		// The OK click hands the edit box's text to onOk and dismisses the dialog.
		assertEquals("ok:abc", got[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cancelKeepsItsLabelAndCallsOnCancel() {
		GlDialog dialog = GlDialog.createBuilder(activity).setMsg("m").setOk(null).setCancel(listener);
		dialog.show();
		// setOk(null) keeps the default OK label, and setCancel without text keeps the default
		// cancel label.
		assertEquals("确定", ((TextView) dialog.findViewById(R.id.dialog_btn_ok)).getText().toString());
		assertEquals("取消", ((TextView) dialog.findViewById(R.id.dialog_btn_cancel)).getText().toString());
		assertEquals(View.GONE, visibility(dialog, R.id.dialog_edit));
		dialog.findViewById(R.id.dialog_btn_cancel).performClick();
		// onCancel is recorded only after the looper runs.
		AppTest.idle();
		assertEquals("cancel", got[0]);
	}

	@Test
	public void eachStyleSetsItsOwnArt() {
		// One row per style in style order, one column per entry of parts; art[style - 1] means
		// the styles are numbered from 1.
		int[][] art = { { R.drawable.dialog_default, R.drawable.dialog_title_default, R.drawable.btn_default, R.drawable.txt_default },
				{ R.drawable.dialog_primary, R.drawable.dialog_title_primary, R.drawable.btn_primary, R.drawable.txt_primary },
				{ R.drawable.dialog_success, R.drawable.dialog_title_success, R.drawable.btn_success, R.drawable.txt_success },
				{ R.drawable.dialog_info, R.drawable.dialog_title_info, R.drawable.btn_info, R.drawable.txt_info },
				{ R.drawable.dialog_warning, R.drawable.dialog_title_warning, R.drawable.btn_warning, R.drawable.txt_warning },
				{ R.drawable.dialog_danger, R.drawable.dialog_title_danger, R.drawable.btn_danger, R.drawable.txt_danger },
				{ R.drawable.dialog_yellow, R.drawable.dialog_title_yellow, R.drawable.btn_yellow, R.drawable.txt_yellow } };
		int[] parts = { R.id.dialog_group, R.id.dialog_title_group, R.id.dialog_btn_ok, R.id.dialog_edit };
		for (int style = GlDialog.STYLE_DEFAULT; style <= GlDialog.STYLE_YELLOW; style++) {
			GlDialog dialog = GlDialog.createBuilder(activity).setStyle(style);
			for (int p = 0; p < parts.length; p++) {
				// Compares the resource id each background drawable was created from with the
				// expected drawable for that style and part.
				assertEquals("style " + style, art[style - 1][p], shadowOf(dialog.findViewById(parts[p]).getBackground()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void anOlderDismissalLeavesTheNewerDialogTracked() {
		GlDialog.createBuilder(activity).setMsg("a").show();
		GlDialog second = GlDialog.createBuilder(activity).setMsg("b");
		// Lets the first dialog's dismissal, started when the second was built, run before the
		// second is shown.
		AppTest.idle();
		second.show();
		// close() must reach the newer dialog even though the older one's dismissal was handled
		// first.
		GlDialog.close();
		assertFalse(second.isShowing());

		GlDialog first = GlDialog.createBuilder(activity).setMsg("1");
		first.show();
		second = GlDialog.createBuilder(activity).setMsg("2");
		// Building a new dialog already hides the one showing.
		assertFalse(first.isShowing());
		second.show();
		assertTrue(second.isShowing());
		GlDialog.close();
		assertFalse(second.isShowing());
		// Flushes pending dismissals so none runs during the next test.
		AppTest.idle();
	}
}
