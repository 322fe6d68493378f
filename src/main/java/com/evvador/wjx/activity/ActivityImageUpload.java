/*
 * Picks an image from the gallery or camera, optionally crops or scales it, uploads it and returns
 * the resulting image URL to the caller. The intent's "param" JSON becomes an ImgUploadBean. Its
 * type either picks the source at once or shows the choice layout, and its cut type chooses crop,
 * compress or raw upload. Its width, height and url set the crop size, the scaling and the upload
 * address. Results flow through onActivityResult by request code, where a pick or capture may
 * start the crop, whose output returns as CUT_PICTURE, and every path ends in startUpload or
 * finish.
 */
package com.evvador.wjx.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gl.android.http.HttpListener;
import com.gl.android.http.JsonBean;
import com.gl.android.tool.ActivityBase;
import com.gl.gl_ui.GlDialog;
import com.evvador.wjx.R;
import com.evvador.wjx.api.API;
import com.evvador.wjx.tool.Config;

import gl.tool.util.Json;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class ActivityImageUpload extends ActivityBase {
	private LinearLayout lay_body;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private static final String TEMP_FILE_NAME = "temp.jpg";
	private static final String TEMP_COMPRESS_FILE_NAME = "compress_temp.jpg";
	/**
	 * CUT_PICTURE, TYPE_PICTURE and TYPE_CAMERA also serve as request codes, while TYPE_USER only
	 * selects the choice layout.
	 */
	public static final int CUT_PICTURE = 100;
	public static final int TYPE_USER = 0;
	public static final int TYPE_PICTURE = 1;
	public static final int TYPE_CAMERA = 2;
	private ImgUploadBean imgBean;
	private static final String TEMP_CAMERA_FILE_NAME = "camera_temp.jpg";

	/**
	 * These are cut types read from the bean, and any other value uploads the image unchanged.
	 */
	private static final int CUT_TYPE = 1;
	private static final int COMPRESS_TYPE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_image_upload);
		// Cancelled is the default result, so every finish before a successful upload reports
		// cancellation.
		setResult(Activity.RESULT_CANCELED);

		lay_body = (LinearLayout) findViewById(R.id.lay_body);
		imgBean = ImgUploadBean.mapToBean(Json.readValue(getIntent().getStringExtra("param"), Map.class));

		if (imgBean.getType() == TYPE_PICTURE) {
			picture(null);
		} else if (imgBean.getType() == TYPE_CAMERA) {
			camera(null);
		} else if (imgBean.getType() == TYPE_USER) {
			lay_body.setVisibility(View.VISIBLE);
		}

	}

	public void picture(View v) {
		lay_body.setVisibility(View.GONE);
		Intent i = new Intent(Intent.ACTION_PICK, null);
		i.setDataAndType(Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
		startActivityForResult(i, TYPE_PICTURE);
	}

	public void camera(View v) {
		lay_body.setVisibility(View.GONE);
		// The camera writes to a fixed temp file, and the TYPE_CAMERA branch reads that file back
		// by path rather than from the returned intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用相机拍照后照片的储存路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Config.Path.CUT_TEMP + TEMP_CAMERA_FILE_NAME)));
		startActivityForResult(intent, TYPE_CAMERA);
	}

	public void cancel(View v) {
		finish();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, whether from picker, camera or crop, finishes the activity.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TYPE_PICTURE:
				if (imgBean.getCutType() == CUT_TYPE) {
					startPhotoCut(data.getData());
				} else if (imgBean.getCutType() == COMPRESS_TYPE) {
					String compressFileName = Config.Path.CUT_TEMP + TEMP_COMPRESS_FILE_NAME;
					if (compressImg(getRealPath(data.getData()), compressFileName)) {
						startUpload(new File(compressFileName));
					} else {
						finish();
					}
				} else {
					String fileName = getRealPath(data.getData());
					if (fileName != null) {
						startUpload(new File(fileName));
					} else {
						finish();
					}
				}

				break;
			case TYPE_CAMERA:
				File picture = new File(Config.Path.CUT_TEMP + TEMP_CAMERA_FILE_NAME);
				if (imgBean.getCutType() == CUT_TYPE) {
					startPhotoCut(Uri.fromFile(picture));
				} else if (imgBean.getCutType() == COMPRESS_TYPE) {
					String compressFileName = Config.Path.CUT_TEMP + TEMP_COMPRESS_FILE_NAME;
					if (compressImg(Config.Path.CUT_TEMP + TEMP_CAMERA_FILE_NAME, compressFileName)) {
						startUpload(new File(compressFileName));
					} else {
						finish();
					}
				} else {
					startUpload(new File(Config.Path.CUT_TEMP + TEMP_CAMERA_FILE_NAME));
				}
				break;
			case CUT_PICTURE:
				// The crop wrote its output to temp.jpg, which is re-encoded as JPEG at quality 50
				// into the compress temp file before that file is uploaded.
				Bitmap bitmap = BitmapFactory.decodeFile(Config.Path.CUT_TEMP + TEMP_FILE_NAME);
				if (bitmap == null) {
					finish();
					break;
				}
				BufferedOutputStream baos = null;
				try {
					File file = new File(Config.Path.CUT_TEMP + TEMP_COMPRESS_FILE_NAME);
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					baos = new BufferedOutputStream(new FileOutputStream(file));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
					startUpload(file);
				} catch (Exception e) {
					finish();
				} finally {
					try {
						if (baos != null) {
							baos.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					bitmap.recycle();
				}
				break;
			}
		} else {
			finish();
		}
	}

	/**
	 * Decodes fn, scales it down to the bean's width if it is wider, and writes it as JPEG at
	 * quality 50 to saveName. Returns true only if that file exists afterwards, and false when fn
	 * cannot be decoded.
	 */
	private boolean compressImg(String fn, String saveName) {
		// ----------压缩图片------------
		boolean b = false;
		BufferedOutputStream baos = null;
		Bitmap bitmap = BitmapFactory.decodeFile(fn);
		if (bitmap == null) {
			b = false;
		} else {
			int bw = bitmap.getWidth();
			int x = imgBean.getWidth();
			float f = 1.0f;

			// Scaling only shrinks: a 2000x1500 image with width 800 gives f = 0.4 and an 800x600
			// result, while a 600-pixel-wide image keeps f = 1.
			if (bw > x) {
				f = (float) x / bw;
			}

			Matrix matrix = new Matrix();
			matrix.postScale(f, f);
			Bitmap compressBitmap = null;

			try {
				compressBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				File file = new File(saveName);
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				baos = new BufferedOutputStream(new FileOutputStream(file));
				compressBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				baos.close();
				b = file.exists();
			} catch (Exception e) {
				try {
					baos.close();
				} catch (Exception e1) {
					e.printStackTrace();
				}
			} finally {
				compressBitmap.recycle();
				bitmap.recycle();
			}
		}

		return b;
	}

	/**
	 * 
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */

	private void startPhotoCut(Uri uri) {
		// The crop takes the bean's width and height as both aspect ratio and output size, and it
		// writes to temp.jpg, which the CUT_PICTURE branch decodes.
		File file = new File(Config.Path.CUT_TEMP + TEMP_FILE_NAME);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", imgBean.getWidth());
		intent.putExtra("aspectY", imgBean.getHeight());
		intent.putExtra("outputX", imgBean.getWidth());
		intent.putExtra("outputY", imgBean.getHeight());
		intent.putExtra("output", Uri.fromFile(file));
		intent.putExtra("outputFormat", "JPEG");

		startActivityForResult(intent, CUT_PICTURE);

	}

	/**
	 * Returns a path only when the file exists on disk. File URIs use their own path, and other
	 * URIs use the media store DATA column of the first row. It returns null otherwise, so callers
	 * finish instead of uploading.
	 */
	private String getRealPath(Uri uri) {
		String path = null;

		if (uri.getScheme().equals("file")) {
			path = uri.getPath();

		} else {
			// 把uri通过managedQuery()方法转化为一个Cursor对象再取出图片路径
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		}

		// The provider may hold no file path for the image.
		if (path == null) {
			return null;
		}
		File f = new File(path);

		return f.exists() ? path : null;

	}

	/**
	 * A response code of 0 counts as success, and the item is returned as a string under "imgUrl"
	 * with RESULT_OK. Any other code or an error shows the message as a toast. In every case the
	 * activity finishes.
	 */
	private void startUpload(File file) {
		waiting();
		API.uploadImage(imgBean.getUrl(), file, new HttpListener() {

			@Override
			public void onSuccess(JsonBean jb) {
				GlDialog.close();
				if (jb.getCode() == 0) {
					Intent data = new Intent();
					data.putExtra("imgUrl", jb.getItem().toString());
					setResult(Activity.RESULT_OK, data);
				} else {
					Toast.makeText(ActivityImageUpload.this, jb.getMsg(), Toast.LENGTH_SHORT).show();
				}
				ActivityImageUpload.this.finish();
			}

			@Override
			public void onError(String msg) {
				GlDialog.close();
				Toast.makeText(ActivityImageUpload.this, msg, Toast.LENGTH_SHORT).show();
				ActivityImageUpload.this.finish();
			}
		});
	}
}
