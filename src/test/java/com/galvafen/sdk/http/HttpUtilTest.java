package com.galvafen.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.gamedata.http.HttpRequestCallback;
import com.galvafen.sdk.SdkTestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's platform requests: base params, empty-value cleaning, the sorted MD5 signature, GET and
 * POST, offline. A loopback server records what arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

	private HttpServer server;
	private String url;
	private final List<String> methods = new ArrayList<String>();
	private final List<Map<String, String>> received = new ArrayList<Map<String, String>>();

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.reset();
		SdkTestSupport.startActivity();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/api", exchange -> {
			String form = exchange.getRequestMethod().equals("GET") ? exchange.getRequestURI().getRawQuery()
					: new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> params = new LinkedHashMap<String, String>();
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
			synchronized (received) {
				methods.add(exchange.getRequestMethod());
				received.add(params);
			}
			byte[] body = "{\"status\":200,\"message\":\"ok\",\"data\":{\"n\":1}}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}

	/**
	 * The signature the platform expects: md5 of the other params as sorted k=v&... plus the secret.
	 */
	private static void assertSigned(Map<String, String> params) throws Exception {
		List<String> keys = new ArrayList<String>(params.keySet());
		List<String> sorted = new ArrayList<String>(keys);
		java.util.Collections.sort(sorted);
		assertEquals("sent in key order", sorted, keys);
		StringBuilder text = new StringBuilder();
		for (String key : sorted) {
			if (key.equals("sign") || key.equals("sign_type")) continue;
			text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(params.get(key));
		}
		assertEquals(md5(text + "dev-app-secret"), params.get("sign"));
		assertEquals("MD5", params.get("sign_type"));
	}

	@Test
	public void postAddsBaseParamsCleansNullsAndSigns() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sid", "a b&c=d");
		params.put("ext", null);
		String answer = HttpUtil.getInstance().httpSynPost(url, params, true, true);

		assertTrue(answer, answer.contains("\"n\":1"));
		assertEquals("[POST]", methods.toString());
		Map<String, String> sent = received.get(0);
		assertEquals("a b&c=d", sent.get("sid"));
		assertEquals("", sent.get("ext"));
		assertEquals("10001", sent.get("app_id"));
		assertEquals("1000", sent.get("channel"));
		assertEquals("1", sent.get("package_id"));
		assertEquals("25", sent.get("chid"));
		assertEquals("1.2", sent.get("api_version"));
		assertEquals("android", sent.get("osn"));
		assertTrue(Math.abs(Long.parseLong(sent.get("time")) - System.currentTimeMillis() / 1000) < 5);
		assertSigned(sent);
	}

	@Test
	public void getSendsTheParamsInTheQueryAndHandsOnTheData() throws Exception {
		final BlockingQueue<JSONObject> data = new ArrayBlockingQueue<JSONObject>(1);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("q", "x y&z");
		HttpUtil.getInstance().httpGet(url, params, new HttpRequestCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				data.add(result);
			}
		});
		assertEquals(1, data.poll(10, TimeUnit.SECONDS).getIntValue("n"));
		Map<String, String> sent = received.get(0);
		assertEquals("x y&z", sent.get("q"));
		assertEquals("10001", sent.get("app_id"));
		assertSigned(sent);

		// unsigned and without base params only the caller's params go
		Map<String, Object> plain = new HashMap<String, Object>();
		plain.put("q", null);
		HttpUtil.getInstance().httpSynGet(url, plain);
		assertEquals("[GET, GET]", methods.toString());
		assertEquals("{q=}", received.get(1).toString());
	}

	@Test
	public void offlineNothingIsSentAndTheCallbackGetsTheNetworkError() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		final List<String> failures = new ArrayList<String>();
		HttpUtil.getInstance().httpGet(url, new HashMap<String, Object>(), new HttpRequestCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				failures.add("success");
			}

			@Override
			public void onFail(int code, String msg) {
				failures.add(code + " " + msg);
			}
		});
		assertEquals("", HttpUtil.getInstance().httpSynPost(url, new HashMap<String, Object>(), true, true));
		assertEquals("[0 Network unavailable, please check your connection]", failures.toString());
		assertFalse(methods.size() > 0);
	}
}
