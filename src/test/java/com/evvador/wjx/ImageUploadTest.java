/*
 * Runs the image upload screen end to end: the shell starts it through the imageUpload bridge
 * call, each test answers its gallery, camera or crop request with real JPEG files, waits for the
 * upload to SiteServer, then hands the result back to the shell and checks the file the server
 * stored. request keeps the intent the shell started so that the result goes to the same pending
 * request.
 */
package com.evvador.wjx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import com.evvador.wjx.activity.ActivityImageUpload;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class ImageUploadTest extends AppTest {
	/**
	 * Appended to every test's parameters, so each upload goes to the same endpoint and answers
	 * through cb.
	 */
	private static final String UPLOAD = "\"url\":\"http://app.example/api/upload/image.ashx\",\"callback\":\"cb\"";
	private Intent request;

	private ActivityImageUpload open(String params) {
		page("callback://imageUpload?{" + params + "," + UPLOAD + "}");
		request = nextStarted(chrome);
		// The intent from the bridge call is used to build the upload activity, as Android would
		// when starting it.
		return Robolectric.buildActivity(ActivityImageUpload.class, request).setup().get();
	}

	/** Answers the activity's pending request (gallery, camera or cropper). */
	private IntentForResult answer(Activity activity, Intent data) {
		IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		// A null data means the user backed out, so it is delivered as RESULT_CANCELED; any
		// intent, even empty, counts as RESULT_OK.
		shadowOf(activity).receiveResult(asked.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
		return asked;
	}

	/** Waits for the upload to end and hands its result back to the shell. */
	private void backToShell(ActivityImageUpload upload) throws InterruptedException {
		// The upload finishes on another thread, so this waits up to about 10 seconds for the
		// activity to finish before passing its result code and intent to the shell.
		waitFor(upload::isFinishing);
		shadowOf(chrome).receiveResult(request, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
	}

	private File image(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank ARGB bitmap of the given size saved as JPEG at quality 90, enough for size
			// checks after decoding.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private File uploaded() {
		// Strips the callback wrapper to get the URL: javascript:cb('…/upload/x.jpg'); gives
		// …/upload/x.jpg, whose last segment x.jpg names the file in the server's upload folder.
		String url = lastLoaded().replaceAll("^javascript:cb\\('(.*)'\\);$", "$1");
		assertTrue(lastLoaded(), url.startsWith("http://app.example/upload/"));
		return new File(site.getUploads(), url.substring(url.lastIndexOf('/') + 1));
	}

	@Test
	public void galleryImageIsUploadedAndItsUrlGoesToThePage() throws Exception {
		ActivityImageUpload upload = open("\"type\":1,\"cutType\":0");
		File picked = image(new File(upload.getCacheDir(), "picked.jpg"), 40, 30);
		assertEquals(Intent.ACTION_PICK, answer(upload, new Intent().setData(Uri.fromFile(picked))).intent.getAction());
		backToShell(upload);
		// With cutType 0 the picked file must reach the server byte for byte, with no
		// recompression.
		assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(uploaded().toPath()));
	}

	@Test
	public void cameraPhotoIsScaledToTheRequestedWidth() throws Exception {
		// requestWidth is sent as the string "50"; toInt parses it to 50.
		ActivityImageUpload upload = open("\"type\":2,\"cutType\":2,\"requestWidth\":\"50\"");
		IntentForResult camera = shadowOf(upload).peekNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera writes its photo to the EXTRA_OUTPUT path, so the test creates the 200 x 100
		// file there before answering.
		image(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 200, 100);
		answer(upload, new Intent());
		backToShell(upload);
		Bitmap sent = BitmapFactory.decodeFile(uploaded().getPath());
		assertEquals(50, sent.getWidth());
		// Scaling to width 50 keeps the aspect ratio: 100 × 50 / 200 = 25.
		assertEquals(25, sent.getHeight());
	}

	@Test
	public void cutTypeOneCropsToTheRequestedSize() throws Exception {
		ActivityImageUpload upload = open("\"type\":1,\"cutType\":1,\"requestWidth\":80,\"requestHeight\":60");
		File picked = image(new File(upload.getCacheDir(), "picked.jpg"), 400, 300);
		answer(upload, new Intent().setData(Uri.fromFile(picked)));
		IntentForResult crop = shadowOf(upload).peekNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// For cutType 1 the aspect ratio and output size both equal the requested 80 x 60.
		assertEquals(80, crop.intent.getIntExtra("aspectX", 0));
		assertEquals(60, crop.intent.getIntExtra("aspectY", 0));
		assertEquals(80, crop.intent.getIntExtra("outputX", 0));
		assertEquals(60, crop.intent.getIntExtra("outputY", 0));
		// The cropper's result is the file at the output URI, which the test writes at the
		// requested size.
		image(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()), 80, 60);
		answer(upload, new Intent());
		backToShell(upload);
		assertEquals(80, BitmapFactory.decodeFile(uploaded().getPath()).getWidth());
	}

	@Test
	public void typeZeroLetsTheUserChoose() {
		ActivityImageUpload upload = open("\"type\":0,\"cutType\":0");
		LinearLayout body = upload.findViewById(R.id.lay_body);
		assertEquals(View.VISIBLE, body.getVisibility());
		// Child 0 picks from the gallery and hides the chooser; child 1 opens the camera; child 2
		// closes the screen.
		body.getChildAt(0).performClick();
		assertEquals(View.GONE, body.getVisibility());
		assertEquals(Intent.ACTION_PICK, nextStarted(upload).getAction());
		body.getChildAt(1).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextStarted(upload).getAction());
		body.getChildAt(2).performClick();
		assertTrue(upload.isFinishing());
	}

	@Test
	public void cancelOrAFailedUploadTellsThePage() throws Exception {
		ActivityImageUpload upload = open("\"type\":1,\"cutType\":0");
		// A cancelled pick still finishes the screen, and the shell reports the failure with a
		// toast.
		answer(upload, null);
		backToShell(upload);
		assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());

		upload = open("\"type\":1,\"cutType\":0");
		Uri noFile = Uri.parse("content://com.example.gallery/images/9");
		// The cursor answers every column with null, so the content URI resolves to no file path
		// and the screen finishes at once.
		shadowOf(upload.getContentResolver()).setCursor(noFile, new BaseCursor() {
			public int getColumnIndexOrThrow(String columnName) {
				return 0;
			}

			public boolean moveToFirst() {
				return true;
			}

			public String getString(int columnIndex) {
				return null;
			}
		});
		answer(upload, new Intent().setData(noFile));
		assertTrue(upload.isFinishing());

		upload = open("\"type\":1,\"cutType\":0");
		File empty = new File(upload.getCacheDir(), "empty.jpg");
		// A zero-length file is picked; the server's "no file" message comes back as a toast.
		empty.createNewFile();
		answer(upload, new Intent().setData(Uri.fromFile(empty)));
		waitFor(upload::isFinishing);
		assertEquals("没有上传的文件", ShadowToast.getTextOfLatestToast());

		// With the server stopped, the upload cannot connect, so the network error is toasted and
		// the result is RESULT_CANCELED.
		site.stop();
		upload = open("\"type\":1,\"cutType\":0");
		answer(upload, new Intent().setData(Uri.fromFile(image(new File(upload.getCacheDir(), "b.jpg"), 4, 4))));
		waitFor(upload::isFinishing);
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(upload).getResultCode());
	}
}
