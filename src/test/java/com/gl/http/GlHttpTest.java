/*
 * Tests GlHttpGet, GlHttpPost, GlHttpFile, GlHttpResponse and GlHttpTool against a local
 * HttpServer. The server echoes the method, request URI, Cookie header, X-Test header and body,
 * joined by "|". It also sets two cookies, so requests and parsed responses can be checked from
 * one string. /slow delays its answer by 2 s to force timeouts. Failures are expected as a null
 * response, or as onError for the listener tool.
 */
package com.gl.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvador.wjx.AppTest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlHttpTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private String base;

	/** /echo answers METHOD|URI|Cookie|X-Test|body and sets two cookies; /slow answers after 2 s. */
	@Before
	public void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			if (ex.getRequestURI().getPath().equals("/slow")) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
			}
			// One cookie carries attributes and one does not, so getCookie must drop Path and
			// HttpOnly from the first to give just "abc".
			ex.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/; HttpOnly");
			ex.getResponseHeaders().add("Set-Cookie", "lang=zh");
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			send(ex, ex.getRequestMethod() + "|" + ex.getRequestURI() + "|" + ex.getRequestHeaders().getFirst("Cookie") + "|"
					+ ex.getRequestHeaders().getFirst("X-Test") + "|" + body);
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * Sends text as UTF-8 with its exact byte length, status 200.
	 */
	private static void send(HttpExchange ex, String text) throws java.io.IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void getSendsQueryHeadersAndCookiesAndReadsTheAnswer() {
		Map<String, Object> query = new HashMap<>();
		query.put("b", "二");
		GlHttpResponse resp = GlHttpGet.getHttp(base + "/echo").setQueryString("a", 1).setQueryString(query).setHeader("X-Test", "v")
				.setCookie("s", 1).setCookie("t", 2).execute();
		assertEquals(200, resp.getStateCode());
		// The single and map query values are merged and the UTF-8 value is percent-encoded;
		// cookies are joined as name=value; with a trailing semicolon; the GET body is empty.
		assertEquals("GET|/echo?a=1&b=%E4%BA%8C|s=1;t=2;|v|", resp.toHtml());
		Map<String, String> cookies = resp.getCookie();
		assertEquals("abc", cookies.get("sid"));
		assertEquals("zh", cookies.get("lang"));
		GlHttp again = GlHttpGet.getHttp(base + "/echo").setCookie(new HashMap<String, Object>(cookies));
		// HashMap order is not fixed, so either cookie order is accepted; no X-Test header was
		// set, so that field echoes null.
		assertTrue(again.execute().toHtml().matches("GET\\|/echo\\|(sid=abc;lang=zh;|lang=zh;sid=abc;)\\|null\\|"));
	}

	@Test
	public void postSendsAFormAndFileSendsParts() throws Exception {
		String form = GlHttpPost.getHttp(base + "/echo").setParam("name", "张三").setParam("name", "李四").execute().toHtml();
		// A repeated parameter name sends both values in the order set; the form body is
		// URL-encoded, so it is decoded before comparing.
		assertEquals("POST|/echo|null|null|name=张三&name=李四", URLDecoder.decode(form, "UTF-8"));
		File file = tmp.newFile("a.txt");
		Files.write(file.toPath(), "file body".getBytes(StandardCharsets.UTF_8));
		GlHttpFile http = GlHttpFile.getHttp(base + "/echo");
		http.setParam("k", "值");
		http.setFile("f", file);
		String parts = http.execute().toHtml();
		assertTrue(parts, parts.contains("name=\"k\"") && parts.contains("值") && parts.contains("filename=\"a.txt\"") && parts.contains("file body"));
	}

	@Test
	public void fileTypeFollowsTheExtensionWhateverItsCase() {
		GlHttpFile http = GlHttpFile.getHttp(base);
		// The extension is matched without regard to case; an unknown extension or none at all
		// gives application/octet-stream.
		assertEquals("image/jpeg", http.getType(new File("a.JPG")));
		assertEquals("image/png", http.getType(new File("b.Png")));
		assertEquals("image/gif", http.getType(new File("c.gif")));
		assertEquals("application/octet-stream", http.getType(new File("d.txt")));
		assertEquals("application/octet-stream", http.getType(new File("e")));
	}

	@Test
	public void downloadWritesTheBodyAndReportsProgress() throws Exception {
		final List<String> events = new ArrayList<>();
		// The sub folder does not exist yet, so download must create it.
		String target = tmp.getRoot() + "/sub/out.txt";
		boolean ok = GlHttpGet.getHttp(base + "/echo").execute().download(target, new GlHttpResponse.DownloadListener() {
			public void onLoading(long total, long loading) {
				events.add(total + "/" + loading);
			}

			public void onFinish() {
				events.add("finish");
			}

			public void onError() {
				events.add("error");
			}
		});
		assertTrue(ok);
		assertEquals("GET|/echo|null|null|", new String(Files.readAllBytes(new File(target).toPath()), StandardCharsets.UTF_8));
		// The echoed body is 20 bytes ("GET", "/echo", "null", "null" plus four bars), reported
		// once as 20/20 and then finish.
		assertEquals("[20/20, finish]", events.toString());
	}

	@Test
	public void timeoutOrNoServerGivesNull() {
		// A 300 ms timeout against the 2 s delay gives null, as do a URL containing a space and a
		// stopped server.
		assertNull(GlHttpGet.getHttp(base + "/slow").setTimeout(300).execute());
		assertNull(GlHttpGet.getHttp(base + "/a b").execute());
		server.stop(0);
		assertNull(GlHttpGet.getHttp(base + "/echo").execute());
	}

	@Test
	public void proxySendsTheRequestThroughTheGivenHost() {
		// The request goes to the local server as a proxy, so the request line carries the full
		// absolute URL, which the echo shows.
		String answer = GlHttpGet.getHttp("http://app.example/echo").setProxy("127.0.0.1", server.getAddress().getPort()).execute().toHtml();
		assertEquals("GET|http://app.example/echo|null|null|", answer);
	}

	@Test
	public void toolAnswersOnTheCallersLooper() throws Exception {
		final String[] got = new String[2];
		// The POST answer must arrive on the thread that made the call, shown by comparing thread
		// names.
		GlHttpTool.getHtmlPost(base + "/echo", new GlHttpTool.HttpListener() {
			public void onSuccess(String html) {
				got[0] = html + "@" + Thread.currentThread().getName();
			}

			public void onError() {
				got[0] = "error";
			}
		});
		GlHttpTool.getHtml(base + "/slow", new GlHttpTool.HttpListener() {
			public void onSuccess(String html) {
				got[1] = "success";
			}

			public void onError() {
				got[1] = "error";
			}
		}, 300);
		AppTest.waitFor(() -> got[0] != null && got[1] != null);
		assertEquals("POST|/echo|null|null|@" + Thread.currentThread().getName(), got[0]);
		assertEquals("error", got[1]);
	}
}
