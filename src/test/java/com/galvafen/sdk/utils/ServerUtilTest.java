/*
 * Exercises requestAvailableServer with a listener that collects each JSON result string. request
 * clears the results, fires the request and idles the main looper until one result arrives or 10 s
 * pass, then parses it. The cache sits in shared preferences under key_local_server, with
 * key_obsolete_time in seconds. When a test writes that cache directly, it calls ServerHandler
 * before requesting.
 */
package com.galvafen.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Drabeto.jay.MainActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.gamedata.utils.GalvaFenSharedPUtils;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.SdkTestSupport;
import com.galvafen.sdk.model.bean.GalvaFenUserModel;
import com.galvafen.stub.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The server list request: paging rules, the five-minute cache kept across restarts, failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerUtilTest {

	private final List<String> results = new ArrayList<String>();
	private MainActivity activity;

	@Before
	public void setUp() {
		SdkTestSupport.reset();
		activity = SdkTestSupport.startActivity();
		// The method reference adds every result string to results.
		GalvaFenGameSDK.getInstance().addServerListener(results::add);
	}

	private JSONObject request() throws InterruptedException {
		results.clear();
		GalvaFenGameSDK.getInstance().requestAvailableServer();
		long end = System.currentTimeMillis() + 10000;
		while (results.isEmpty() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// Exactly one result per request; getting none within 10 s fails here as well.
		assertEquals(1, results.size());
		return JSON.parseObject(results.get(0));
	}

	@Test
	public void pagesKeepCustomNamesAndHideTestServersFromTheCache() throws Exception {
		File file = new File(activity.getCacheDir(), "servers.json");
		// Page size 2 over three servers; server 3 has type 0 and the other two type 1.
		Files.write(file.toPath(), ("{\"domain\":\"d\",\"servers\":[{\"categoryname\":\"c\",\"pagesize\":2,"
				+ "\"customnames\":[\"New\"],\"list\":[{\"serverid\":1,\"type\":1},{\"serverid\":2,\"type\":1},"
				+ "{\"serverid\":3,\"type\":0}]}]}").getBytes(StandardCharsets.UTF_8));
		// PlatformServer serves this file on port 18765. It is stopped right after the first
		// request, so the second request can only be answered from the cache.
		PlatformServer server = new PlatformServer(18765, file);
		server.start();
		JSONObject first;
		try {
			first = request();
		} finally {
			server.stop();
		}
		assertEquals(1000024, first.getIntValue("status"));
		// Servers 1 and 2 fill one page named by the first custom name, listed in reverse order;
		// server 3, with type 0, is left out for an ordinary player.
		assertEquals("[New[2, 1]]", SdkTestSupport.pages(first.getJSONObject("data")));
		long expiry = JSON.parseObject(GalvaFenSharedPUtils.getString(activity, "key_local_server", ""))
				.getLongValue("key_obsolete_time");
		// The expiry is stored in seconds, 300 s after the request, and the 5 s slack covers the
		// time between the request and the check.
		assertTrue(Math.abs(expiry - (System.currentTimeMillis() / 1000 + 300)) < 5);

		// the server is gone: a white-listed player gets the test server too, from the cache
		GalvaFenUserModel user = new GalvaFenUserModel();
		user.setWhiteIP(true);
		GalvaFenGameSDK.getInstance().setUserInfo(user);
		// For a white-listed user, server 3 appears too, on its own page placed before New.
		assertEquals("[3服[3], New[2, 1]]", SdkTestSupport.pages(request().getJSONObject("data")));
	}

	@Test
	public void theSavedListServesUntilItExpiresThenAFailedRequestGives1000025() throws Exception {
		// no platform server runs in this test
		JSONObject saved = JSON.parseObject("{\"domain\":\"d\",\"servers\":\"[]\"}");
		// Expiry five minutes ahead, in seconds, so the saved list is still valid and the result
		// has status 1000024.
		saved.put("key_obsolete_time", System.currentTimeMillis() / 1000 + 300);
		GalvaFenSharedPUtils.putString(activity, "key_local_server", saved.toJSONString());
		ServerUtil.getInstance().ServerHandler();
		assertEquals(1000024, request().getIntValue("status"));

		// One second in the past: the cache is stale, no server is running, and the request fails
		// with 1000025.
		saved.put("key_obsolete_time", System.currentTimeMillis() / 1000 - 1);
		GalvaFenSharedPUtils.putString(activity, "key_local_server", saved.toJSONString());
		ServerUtil.getInstance().ServerHandler();
		assertEquals(1000025, request().getIntValue("status"));
	}
}
