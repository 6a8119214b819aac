/*
 * Runs the SDK's HttpUtil against a real loopback HTTP server created for each test. The /api
 * handler decodes the query for GET, or the body for POST, into an insertion-ordered map, so
 * assertions can check both the values and the order they arrived in; methods and received fill in
 * call order. setUp resets the SDK and starts MainActivity first, so HttpUtil has the
 * configuration whose values appear among the base params.
 */
package com.galvafen.sdk.http;

import static org.junit.Assert.assertEquals;

import com.galvafen.sdk.SdkTestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The SDK's platform requests: base params, empty-value cleaning, the sorted MD5 signature, GET and
 * POST. A loopback server records what arrives.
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
		// Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/api", exchange -> {
			String method = exchange.getRequestMethod();
			String form = method.equals("GET") ? exchange.getRequestURI().getRawQuery()
					: new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			Map<String, String> params = new LinkedHashMap<String, String>();
			for (String pair : form.split("&")) {
				// A limit of 2 keeps any = inside a value, and URLDecoder turns + and %XX back
				// into the original text, so a value like a b&c=d survives the round trip; a pair
				// such as ext= gives an empty string.
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
			methods.add(method);
			received.add(params);
			// The content length of 2 matches the two bytes of ok.
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
	}

	@After
	public void tearDown() {
		// stop(0) closes at once without waiting for open exchanges.
		server.stop(0);
	}

	/**
	 * Sent in key order, signed md5("k=v&..." + secret) over all but sign and sign_type.
	 */
	private static void assertSigned(Map<String, String> params) throws Exception {
		List<String> keys = new ArrayList<String>(params.keySet());
		// The keys must already arrive sorted: their received order has to equal their natural
		// String order in a TreeSet.
		assertEquals(new ArrayList<String>(new TreeSet<String>(keys)), keys);
		StringBuilder text = new StringBuilder();
		for (String key : keys) {
			if (key.equals("sign") || key.equals("sign_type")) continue;
			// Values are joined as decoded, e.g. a=1, b=x y and sign give the text a=1&b=x y, to
			// which the secret is appended before hashing.
			text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(params.get(key));
		}
		byte[] md5 = MessageDigest.getInstance("MD5").digest((text + "dev-app-secret").getBytes("UTF-8"));
		// %032x pads the digest's hex form to 32 digits, so a digest with leading zero bytes still
		// matches.
		assertEquals(String.format("%032x", new BigInteger(1, md5)), params.get("sign"));
		assertEquals("MD5", params.get("sign_type"));
	}

	@Test
	public void postAndGetAddBaseParamsCleanNullsAndSign() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sid", "a b&c=d");
		// A null value is still sent, as an empty string, and is not dropped.
		params.put("ext", null);
		assertEquals("ok", HttpUtil.getInstance().httpSynPost(url, params, true, true));
		Map<String, String> sent = received.get(0);
		assertSigned(sent);
		// The two spaces after a b&c=d mark ext's empty value; app_id, channel, package_id, chid
		// and osn are base params added by HttpUtil.
		assertEquals("a b&c=d  10001 1000 1 25 android", sent.get("sid") + " "
				+ sent.get("ext") + " " + sent.get("app_id") + " " + sent.get("channel") + " "
				+ sent.get("package_id") + " " + sent.get("chid") + " " + sent.get("osn"));

		Map<String, Object> query = new HashMap<String, Object>();
		query.put("q", "x y&z");
		assertEquals("ok", HttpUtil.getInstance().httpSynGet(url, query, true, true));
		sent = received.get(1);
		assertSigned(sent);
		assertEquals("x y&z 10001", sent.get("q") + " " + sent.get("app_id"));
		// Also checks that POST came first and GET second, in call order.
		assertEquals("[POST, GET]", methods.toString());
	}
}
