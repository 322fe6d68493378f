/*
 * Builds one styled alert dialog at a time. createBuilder dismisses any dialog still showing,
 * creates a new one on the CustomDialog theme and records it in a static field that close() later
 * dismisses. Construction inflates the gl_alert layout and keeps its views. Chained setters then
 * fill in the title, message, style, progress bar, input box and buttons, and each returns the
 * same dialog so the chain can end with show(). The OK button dismisses the dialog and passes the
 * input text to a DialogListener. The cancel button and, when the dialog is cancelable, the back
 * key go through the dialog's cancel path to onCancel.
 */
package com.gl.gl_ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 
 * @Description：弹出框控件
 */
public class GlDialog extends Dialog {
	public static final int STYLE_DEFAULT = 1;
	public static final int STYLE_PRIMARY = 2;
	public static final int STYLE_SUCCESS = 3;
	public static final int STYLE_INFO = 4;
	public static final int STYLE_WARNING = 5;
	public static final int STYLE_DANGER = 6;
	public static final int STYLE_YELLOW = 7;
	/**
	 * The dialog most recently made by createBuilder, the one close() acts on; it becomes null
	 * once that dialog is dismissed.
	 */
	private static GlDialog glDialog = null;
	/**
	 * Kept for the resource string lookups in setDialogTitle and setMsg.
	 */
	private Context context = null;
	private View dialog_line;
	private EditText dialog_edit;
	private LinearLayout dialog_btn_group;
	private Button dialog_btn_ok;
	private Button dialog_btn_cancel;
	private LinearLayout dialog_group;
	private LinearLayout dialog_title_group;
	private TextView dialog_title;
	private TextView dialog_msg;
	private ProgressBar progress_bar;

	/**
	 * Both callbacks do nothing by default, so callers override only the one they need.
	 */
	public abstract static class DialogListener {
		public void onOk(String value) {
		};

		public void onCancel() {
		};
	}

	private GlDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView();
	}

	private GlDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	private GlDialog(Context context) {
		// Chains to the themed constructor, which inflates the layout before any setter can touch
		// the views.
		this(context, R.style.CustomDialog);
		this.context = context;
	}

	public static GlDialog createBuilder(Context context) {
		// Dismisses a dialog still on screen, so dialogs made here never stack on top of each
		// other.
		if ((glDialog != null) && (glDialog.isShowing())) {
			glDialog.dismiss();
		}
		GlDialog dialog = new GlDialog(context);
		glDialog = dialog;
		// Clears the field only if it still holds this dialog, so a newer one stays tracked.
		glDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (glDialog == dialogInterface) {
					glDialog = null;
				}
			}
		});
		return dialog;
	}

	private void initView() {
		// Looks up every part once; the setters below only change these views, so this must run
		// before any of them.
		View view = LayoutInflater.from(context).inflate(R.layout.gl_alert, null);
		dialog_group = (LinearLayout) view.findViewById(R.id.dialog_group);
		dialog_title_group = (LinearLayout) view.findViewById(R.id.dialog_title_group);
		dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
		dialog_edit = (EditText) view.findViewById(R.id.dialog_edit);
		dialog_msg = (TextView) view.findViewById(R.id.dialog_msg);
		dialog_line = view.findViewById(R.id.dialog_line);
		dialog_btn_group = (LinearLayout) view.findViewById(R.id.dialog_btn_group);
		dialog_btn_ok = (Button) view.findViewById(R.id.dialog_btn_ok);
		dialog_btn_cancel = (Button) view.findViewById(R.id.dialog_btn_cancel);

		setContentView(view);
	}

	public GlDialog setStyle(int style) {
		// Only STYLE_DEFAULT also sets the title and OK text to black. The other styles change
		// backgrounds only, an unknown value changes nothing, and the cancel button is never
		// restyled.
		switch (style) {
		case STYLE_DEFAULT:
			dialog_group.setBackgroundResource(R.drawable.dialog_default);
			dialog_title_group.setBackgroundResource(R.drawable.dialog_title_default);
			dialog_title.setTextColor(Color.BLACK);
			dialog_btn_ok.setBackgroundResource(R.drawable.btn_default);
			dialog_btn_ok.setTextColor(Color.BLACK);
			dialog_edit.setBackgroundResource(R.drawable.txt_default);
			break;
		case STYLE_PRIMARY:
			dialog_group.setBackgroundResource(R.drawable.dialog_primary);
			dialog_title_group.setBackgroundResource(R.drawable.dialog_title_primary);
			dialog_btn_ok.setBackgroundResource(R.drawable.btn_primary);
			dialog_edit.setBackgroundResource(R.drawable.txt_primary);
			break;
		case STYLE_SUCCESS:
			dialog_group.setBackgroundResource(R.drawable.dialog_success);
			dialog_title_group.setBackgroundResource(R.drawable.dialog_title_success);
			dialog_btn_ok.setBackgroundResource(R.drawable.btn_success);
			dialog_edit.setBackgroundResource(R.drawable.txt_success);
			break;
		case STYLE_INFO:
			dialog_group.setBackgroundResource(R.drawable.dialog_info);
			dialog_title_group.setBackgroundResource(R.drawable.dialog_title_info);
			dialog_btn_ok.setBackgroundResource(R.drawable.btn_info);
			dialog_edit.setBackgroundResource(R.drawable.txt_info);
			break;
		case STYLE_WARNING:
			dialog_group.setBackgroundResource(R.drawable.dialog_warning);
			dialog_title_group.setBackgroundResource(R.drawable.dialog_title_warning);
			dialog_btn_ok.setBackgroundResource(R.drawable.btn_warning);
			dialog_edit.setBackgroundResource(R.drawable.txt_warning);
			break;
		case STYLE_DANGER:
			dialog_group.setBackgroundResource(R.drawable.dialog_danger);
			dialog_title_group.setBackgroundResource(R.drawable.dialog_title_danger);
			dialog_btn_ok.setBackgroundResource(R.drawable.btn_danger);
			dialog_edit.setBackgroundResource(R.drawable.txt_danger);
			break;
		case STYLE_YELLOW:
			dialog_group.setBackgroundResource(R.drawable.dialog_yellow);
			dialog_title_group.setBackgroundResource(R.drawable.dialog_title_yellow);
			dialog_btn_ok.setBackgroundResource(R.drawable.btn_yellow);
			dialog_edit.setBackgroundResource(R.drawable.txt_yellow);
			break;
		}

		return this;
	}

	public GlDialog setDialogTitle(String title) {
		if (dialog_title != null) {
			dialog_title.setText(title);
		}
		return this;
	}

	public GlDialog setDialogTitle(int resId) {
		if (dialog_title != null) {
			dialog_title.setText(context.getString(resId));
		}
		return this;
	}

	/**
	 * Only shows the progress bar; the message and buttons come from their own setters.
	 */
	public GlDialog setWait() {
		progress_bar.setVisibility(View.VISIBLE);
		return this;
	}

	public GlDialog setMsg(String msg) {
		if (dialog_msg != null) {
			dialog_msg.setText(msg);
		}
		dialog_msg.setVisibility(View.VISIBLE);
		return this;
	}

	public GlDialog setMsg(int resId) {
		if (dialog_msg != null) {
			dialog_msg.setText(context.getString(resId));
		}
		dialog_msg.setVisibility(View.VISIBLE);
		return this;
	}

	public GlDialog setInput() {
		dialog_edit.setVisibility(View.VISIBLE);
		return this;
	}

	public GlDialog setOk(final DialogListener listener) {
		return setOk(null, listener);
	}

	public GlDialog setOk(String text, final DialogListener listener) {
		// Shows the button row and its divider line; a null text keeps the label the layout
		// already gives the button.
		dialog_btn_group.setVisibility(View.VISIBLE);
		dialog_line.setVisibility(View.VISIBLE);
		dialog_btn_ok.setVisibility(View.VISIBLE);
		if (text != null) {
			dialog_btn_ok.setText(text);
		}
		dialog_btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismisses first, then passes the input box text, which is read even when
				// setInput was never called.
				dismiss();
				if (listener != null) {
					String txt = dialog_edit.getText().toString();
					listener.onOk(txt);
				}
			}
		});

		return this;
	}

	public GlDialog setCancel(final DialogListener listener) {
		return setCancel(null, listener);
	}

	public GlDialog setCancel(String text, final DialogListener listener) {
		dialog_btn_group.setVisibility(View.VISIBLE);
		dialog_line.setVisibility(View.VISIBLE);
		dialog_btn_cancel.setVisibility(View.VISIBLE);
		if (text != null) {
			dialog_btn_cancel.setText(text);
		}
		dialog_btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Dialog.cancel() runs the cancel listener set below and then dismisses, so the
				// cancel button and a back press on a cancelable dialog both reach
				// listener.onCancel.
				cancel();
			}
		});
		// With a null listener no cancel listener is set, and cancelling only dismisses.
		if (listener != null) {
			setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
					listener.onCancel();
				}
			});
		}

		return this;
	}

	public GlDialog setBackKey(boolean flag) {
		// Passing false keeps the back key from cancelling the dialog; waiting() relies on this
		// for its wait dialog.
		setCancelable(flag);
		return this;
	}

	public static void close() {
		// Has no effect when the tracked dialog is gone or hidden; HttpListener calls this after a
		// response with code 0 to remove a wait dialog.
		if ((glDialog != null) && (glDialog.isShowing())) {
			glDialog.dismiss();
		}
	}
}
