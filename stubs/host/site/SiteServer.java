/*
 * Stand-in for the site's server (http://app.example), a plain loopback HTTP server. pointAppHere()
 * sets http.proxyHost/http.proxyPort, so that GlHttp, built with useSystemProperties(), sends every
 * http://app.example/... request here. Endpoints:
 *   GET  /Client/update-code.txt     the update code this server was given
 *   POST /api/pay/weixinpay.ashx     WeChat pay info for the posted order
 *   POST /api/upload/image.ashx      stores the uploaded file and answers its URL
 *   GET  /upload/NAME                a stored file
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;

import com.fasterxml.jackson.databind.ObjectMapper;

import gl.tool.util.StringHelper;

public class SiteServer {
	public static final String SITE = "http://app.example";
	private static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	private static final String PARTNER_ID = "1900000109";
	private static final String PAY_KEY = "site-pay-key";
	private final HttpServer server;
	private final String updateCode;
	private final File uploads;

	public SiteServer(String updateCode) throws IOException {
		this.updateCode = updateCode;
		uploads = Files.createTempDirectory("site-uploads").toFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void pointAppHere() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public File getUploads() {
		return uploads;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.equals("/Client/update-code.txt")) {
				send(ex, 200, "text/plain", updateCode.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/api/pay/weixinpay.ashx")) {
				send(ex, 200, "application/json", weixinPay(form(ex)));
			} else if (path.equals("/api/upload/image.ashx")) {
				send(ex, 200, "application/json", upload(ex));
			} else if (path.startsWith("/upload/") && new File(uploads, path.substring(8)).isFile()) {
				send(ex, 200, "application/octet-stream", Files.readAllBytes(new File(uploads, path.substring(8)).toPath()));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private byte[] weixinPay(Map<String, String> order) throws Exception {
		String tradeNo = order.get("outTradeNo");
		String money = order.get("money");
		if (tradeNo == null || tradeNo.isEmpty() || money == null || Integer.parseInt(money) <= 0) {
			return answer(1, "订单号或金额无效", null);
		}
		Map<String, Object> item = new TreeMap<>();
		item.put("appid", APP_ID);
		item.put("partnerid", PARTNER_ID);
		// The prepay id is made here from an MD5 of the trade number and the amount, whereas a
		// real WeChat pay backend gets its prepay id from WeChat's unified order call.
		item.put("prepayid", "wx" + StringHelper.getMd5(tradeNo + "/" + money).substring(0, 24));
		item.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
		item.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		item.put("package", "Sign=WXPay");
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, Object> e : item.entrySet()) {
			signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		item.put("sign", StringHelper.getMd5(signed + "key=" + PAY_KEY).toUpperCase());
		return answer(0, "", item);
	}

	private byte[] upload(final HttpExchange ex) throws Exception {
		FileItemIterator parts = new FileUpload().getItemIterator(new RequestContext() {
			public String getCharacterEncoding() {
				return "UTF-8";
			}

			public String getContentType() {
				return ex.getRequestHeaders().getFirst("Content-Type");
			}

			public int getContentLength() {
				return -1;
			}

			public InputStream getInputStream() {
				return ex.getRequestBody();
			}
		});
		while (parts.hasNext()) {
			FileItemStream part = parts.next();
			byte[] data = part.openStream().readAllBytes();
			if (!part.isFormField() && data.length > 0) {
				String name = UUID.randomUUID() + "-" + new File(part.getName()).getName();
				Files.write(new File(uploads, name).toPath(), data);
				return answer(0, "", SITE + "/upload/" + name);
			}
		}
		return answer(1, "没有上传的文件", null);
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new LinkedHashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static byte[] answer(int code, String msg, Object item) throws IOException {
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("code", code);
		json.put("msg", msg);
		json.put("item", item);
		return new ObjectMapper().writeValueAsBytes(json);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
