/*
 * Tests HttpThread against a local HttpServer that echoes the posted form in a JsonBean. The
 * listener records every result in got: a success as code:msg:item, and a failure as its message.
 * The tests wait on got's size because each HttpThread answers from its own thread. Two tests
 * start identical requests that overlap and check that only one answer is recorded. The last test
 * checks that the default HttpListener shows messages in a dialog on the current ActivityBase.
 */
package com.gl.android.http;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.evvador.wjx.AppTest;
import com.gl.android.tool.ActivityBase;
import com.gl.gl_ui.GlDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpThreadTest {
	private HttpServer server;
	private String base;
	/**
	 * Shared by the listener and the assertions; each result appends one string, so the list's
	 * size counts finished requests.
	 */
	private final List<String> got = new ArrayList<>();
	private final HttpListener listener = new HttpListener() {
		public void onSuccess(JsonBean jb) {
			got.add(jb.getCode() + ":" + jb.getMsg() + ":" + jb.getItem());
		}

		public void onError(String msg) {
			got.add(msg);
		}
	};

	/** /json answers a JsonBean naming the posted value of a (after 500 ms for /slow); /bad answers no JSON. */
	@Before
	public void serve() throws Exception {
		// Port 0 lets the system choose a free loopback port, which base then reads back.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			// The body is read first, so the item echoes the encoded form, for example "a=1" for
			// params().
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (ex.getRequestURI().getPath().equals("/slow")) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
			// /bad answers "<html>" so HttpThread's JSON parse fails; every other path answers
			// code 0, msg "ok" and the body as item.
			byte[] answer = (ex.getRequestURI().getPath().equals("/bad") ? "<html>" : "{\"code\":0,\"msg\":\"ok\",\"item\":\"" + body + "\"}")
					.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, answer.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private Map<String, Object> params() {
		Map<String, Object> params = new HashMap<>();
		params.put("a", 1);
		return params;
	}

	@Test
	public void answersTheServersJsonOrSaysWhatFailed() throws Exception {
		new HttpThread(base + "/json", params(), listener).start();
		AppTest.waitFor(() -> got.size() == 1);
		new HttpThread(base + "/bad", params(), listener).start();
		AppTest.waitFor(() -> got.size() == 2);
		// Stopping the server makes the third request fail to connect, giving the third, different
		// message.
		server.stop(0);
		new HttpThread(base + "/json", params(), listener).start();
		AppTest.waitFor(() -> got.size() == 3);
		assertEquals("[0:ok:a=1, 服务器返回数据无效, 网络连接失败]", got.toString());
	}

	@Test
	public void aNewerDuplicateCancelsTheOlderRequest() throws Exception {
		new HttpThread(base + "/slow", params(), listener).start();
		// The first /slow request is still waiting out its 500 ms on the server when the duplicate
		// starts.
		Thread.sleep(200);
		new HttpThread(base + "/slow", params(), listener).start();
		AppTest.waitFor(() -> got.size() == 1);
		// Waits past the older request's server delay and runs the looper, so a late second answer
		// would have shown up in got.
		Thread.sleep(700);
		AppTest.idle();
		assertEquals("[0:ok:a=1]", got.toString());
	}

	@Test
	public void aDuplicateStartedBeforeTheOlderBuiltItsClientStillAnswers() throws Exception {
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		// The older thread waits in fMap.size(), after it has registered and before it builds its client.
		Map<String, File> files = new HashMap<String, File>() {
			public int size() {
				started.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
				}
				return 0;
			}
		};
		// The four-argument constructor takes the blocking files map, so this thread stops inside
		// size() until release is counted down.
		new HttpThread(base + "/json", params(), files, listener).start();
		// Guarantees the older thread is blocked before the duplicate starts.
		started.await();
		new HttpThread(base + "/json", params(), listener).start();
		// The duplicate answers while the older thread is still blocked.
		AppTest.waitFor(() -> got.size() == 1);
		release.countDown();
		Thread.sleep(300);
		AppTest.idle();
		// Once released, the older thread adds no second answer.
		assertEquals("[0:ok:a=1]", got.toString());
	}

	@Test
	public void defaultListenerShowsTheServersMessageOrTheError() {
		// The default listener shows its dialog on the current activity, so one must exist first.
		Activity current = Robolectric.buildActivity(ActivityBase.class).setup().get();
		JsonBean jb = new JsonBean();
		jb.setCode(3);
		jb.setMsg("余额不足");
		new HttpListener().onSuccess(jb);
		// A non-zero code shows the server's message in a dialog.
		assertEquals("余额不足", AppTest.dialogMsg());
		jb.setCode(0);
		new HttpListener().onSuccess(jb);
		// Code 0 is treated as success and leaves no message showing.
		assertEquals(null, AppTest.dialogMsg());
		new HttpListener().onError("网络连接失败");
		assertEquals("网络连接失败", AppTest.dialogMsg());
		// Closes the dialog and the activity so neither carries into the next test.
		GlDialog.close();
		current.finish();
	}
}
