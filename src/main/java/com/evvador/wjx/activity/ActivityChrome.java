/*
 * Hosts the app's web client in a Crosswalk view and opens the URL passed in the intent, or the
 * fixed default. Client callbacks steer the page: load progress drives a seek bar, and load errors
 * offer reload or exit. Special URLs go to a UrlFilter, a login helper or an external app, and
 * alert and confirm dialogs use the app's own dialog. A page's file chooser opens the gallery, and
 * the pick comes back through onActivityResult, which also forwards every result to the filter.
 * Back handling depends on the isBackClose extra and the navigation history.
 */
package com.evvador.wjx.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.SeekBar;
import android.widget.Toast;

import com.gl.android.tool.ActivityBase;
import com.gl.android.tool.SystemTool;
import com.gl.gl_ui.GlDialog;
import com.gl.gl_ui.GlDialog.DialogListener;
import com.evvador.wjx.R;
import com.evvador.wjx.chrome.filter.FilterWxLogin;
import com.evvador.wjx.chrome.filter.UrlFilter;
import com.evvador.wjx.tool.WebView;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class ActivityChrome extends ActivityBase {
	private WebView chrome;
	private SeekBar chrome_seekbar;
	private static final String URL = "http://app.example/client/";

	private ValueCallback<Uri> mFilePathCallback;

	private static final int GET_PHOTO = 101;
	private long exitTime;
	private boolean isBackClose = true;
	private UrlFilter filter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chrome);
		// loadView must run before init, because init registers clients on chrome and relies on
		// filter existing.
		loadView();
		init();
		UmengUpdateAgent.update(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		chrome.onDestroy();
	}

	private void loadView() {
		chrome = (WebView) findViewById(R.id.chrome);
		chrome_seekbar = (SeekBar) findViewById(R.id.chrome_seekbar);

		filter = new UrlFilter(chrome);
	}

	private void init() {
		chrome.setUserAgentString("Mozilla/5.0 (Linux; Android " + SystemTool.GetSystemName() + "; " + SystemTool.GetModel()
				+ " Build/HuaweiC8815) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/44.0.2403.157 wjx2.0/15.44.384.12 Mobile Safari/537.36");
		chrome.setResourceClient(new XWalkResourceClient(chrome) {
			public void onProgressChanged(XWalkView view, int progressInPercent) {
				super.onProgressChanged(view, progressInPercent);
				// Secondary progress shows the load percentage, and the bar is hidden only once a
				// load reaches 100.
				chrome_seekbar.setSecondaryProgress(progressInPercent);
				if (progressInPercent == 100) {
					chrome_seekbar.setVisibility(View.GONE);
				} else {
					chrome_seekbar.setVisibility(View.VISIBLE);
				}

			};

			public void onReceivedLoadError(XWalkView view, int errorCode, String description, final String failingUrl) {
				GlDialog.DialogListener mL = new GlDialog.DialogListener() {

					@Override
					public void onOk(String value) {
						chrome.load(failingUrl, null);
					}

					@Override
					public void onCancel() {
						finish();
					}
				};
				// The back key is disabled on this dialog, so the user must either reload the
				// failing URL or finish the activity.
				GlDialog.createBuilder(ActivityChrome.this).setBackKey(false).setMsg("网络异常").setOk("刷新", mL).setStyle(GlDialog.STYLE_PRIMARY).setCancel("退出", mL).show();
			};

			public boolean shouldOverrideUrlLoading(org.xwalk.core.XWalkView view, String url) {

				// Each handled branch returns true, which stops the view from loading the URL
				// itself.
				if (url.startsWith(UrlFilter.HEAD_TAG)) {
					filter.start(url);
					return true;
				} else if (url.indexOf("/api/oauth/wxlogin.ashx?login") != -1) {
					FilterWxLogin fwl = new FilterWxLogin(chrome);
					fwl.start();
					return true;
				} else if (!url.startsWith("http")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent();
					intent.setData(uri);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}

				return super.shouldOverrideUrlLoading(view, url);
			};
		});
		chrome.setUIClient(new XWalkUIClient(chrome) {
			public boolean shouldOverrideKeyEvent(XWalkView view, android.view.KeyEvent event) {

				// History is cleared on every key event while the index page is shown, so back
				// finds no earlier entry there and onBack treats it as the root.
				if (view.getUrl().toLowerCase().indexOf("/client/index.html") != -1) {
					view.getNavigationHistory().clear();
				}

				return super.shouldOverrideKeyEvent(view, event);
			};

			public void openFileChooser(org.xwalk.core.XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
				// The callback is kept until onActivityResult answers it for request GET_PHOTO.
				mFilePathCallback = uploadFile;
				Intent i = new Intent(Intent.ACTION_PICK, null);
				i.setDataAndType(Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(i, GET_PHOTO);
			};

			public boolean onJavascriptModalDialog(XWalkView view, XWalkUIClient.JavascriptMessageType type, String url, String message,
					final String defaultValue, final XWalkJavascriptResult result) {
				boolean b = false;

				// Alerts and confirms are answered through result when a dialog button is pressed,
				// and other kinds such as prompts fall through to the default handling.
				switch (type) {
				case JAVASCRIPT_ALERT:
					GlDialog.createBuilder(ActivityChrome.this).setBackKey(false).setMsg(message).setOk(new DialogListener() {

						@Override
						public void onOk(String value) {
							result.confirm();
						}
					}).setStyle(GlDialog.STYLE_YELLOW).show();
					break;
				case JAVASCRIPT_CONFIRM:
					GlDialog.createBuilder(ActivityChrome.this).setBackKey(false).setMsg(message).setOk(new DialogListener() {

						@Override
						public void onOk(String value) {
							result.confirm();
						}
					}).setCancel(new DialogListener() {

						@Override
						public void onCancel() {
							result.cancel();
						}
					}).setStyle(GlDialog.STYLE_YELLOW).show();
					break;
				default:
					b = super.onJavascriptModalDialog(view, type, url, message, defaultValue, result);
					break;
				}

				return b;
			};

		});

		// Both extras are optional: isBackClose defaults to true, and a missing url falls back to
		// URL.
		isBackClose = getIntent().getBooleanExtra("isBackClose", true);
		String url = getIntent().getStringExtra("url");
		if (url == null) {
			url = URL;
		}
		chrome.load(url, null);
	}

	protected void onResume() {
		super.onResume();
		filter.onResume();
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The filter sees every result first, whatever its request code.
		filter.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		case GET_PHOTO: {
			if (mFilePathCallback != null) {
				if (resultCode == RESULT_OK) {
					try {
						Uri result = intent.getData();
						// File URIs reach the page unchanged, while other URIs are resolved
						// through the media store to a file path and wrapped as a file URI.
						if (result.getScheme().equals("file")) {
							mFilePathCallback.onReceiveValue(result);
						} else {
							File file = getRealPath(result);
							Uri uri = Uri.fromFile(file);
							mFilePathCallback.onReceiveValue(uri);
						}
					} catch (Exception e) {
						// A failure or a cancelled pick reports null, so the page's pending
						// chooser is still answered. Clearing the field afterwards means each
						// request is answered once.
						mFilePathCallback.onReceiveValue(null);
					}
				} else {
					mFilePathCallback.onReceiveValue(null);
				}
				mFilePathCallback = null;
			}
			break;
		}
		}
	}

	private File getRealPath(Uri fileUrl) {

		String[] proj = { MediaStore.Images.Media.DATA };
		// Reads the DATA column of the first row, which holds the image's path on storage.
		Cursor actualimagecursor = managedQuery(fileUrl, proj, null, null, null);
		int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor.getString(actual_image_column_index);

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			actualimagecursor.close();
		}

		return new File(img_path);

	}

	public void onBack() {
		XWalkNavigationHistory history = chrome.getNavigationHistory();
		String currentUrl = chrome.getUrl();

		if (isBackClose) {
			// On the index page or at the first history entry, the first press shows a toast and
			// stamps exitTime, and a second press within 2000 ms exits. For example, presses at 0
			// and 1500 ms exit, while presses at 0 and 2500 ms show the toast twice.
			if (currentUrl.toLowerCase().indexOf("/client/index.html") != -1 || (history.getCurrentIndex() < 1 && isBackClose)) {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					exit();
				}
			}
		} else {
			// With isBackClose false, the base back handling runs only when there is no earlier
			// history entry.
			if (history.getCurrentIndex() < 1) {
				super.onBack();
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
