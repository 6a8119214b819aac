/*
 * Static helpers shared by the SDK tests. reset clears the engine message queue and static SDK
 * state so that the next startActivity runs MainActivity's SDK init afresh. await and queued then
 * search that queue for type-26 messages whose text names the event. Every queue access holds the
 * FancyGLRenderer.render lock. pages flattens a server-list result into a short string for
 * assertions.
 */
package com.galvafen.sdk;

import com.Drabeto.jay.FancyGLRenderer;
import com.Drabeto.jay.FancyMessage;
import com.Drabeto.jay.MainActivity;
import com.alibaba.fastjson.JSONObject;
import com.baidu.gamesdk.BDGameSDK;
import com.galvafen.gamedata.managers.NetWorkManager;
import com.galvafen.sdk.model.GalvaFenPay;
import com.galvafen.sdk.model.GalvaFenUser;
import com.galvafen.sdk.utils.ServerUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shared by the SDK tests: clears the static state earlier tests leave behind, starts MainActivity
 * (which inits the SDK) and waits for the SDK's type-26 messages to the engine.
 */
public final class SdkTestSupport {

	private SdkTestSupport() {
	}

	/**
	 * Makes the next MainActivity register its listeners and init the SDK afresh.
	 */
	public static void reset() {
		// Cleared under the same lock that find takes.
		synchronized (FancyGLRenderer.render) {
			FancyGLRenderer.mMessages.clear();
		}
		ReflectionHelpers.setStaticField(MainActivity.class, "sdkinited", false);
		((Map<?, ?>) ReflectionHelpers.getField(GalvaFenGameSDK.getInstance(), "listeners")).clear();
		// The user, pay and server-list singletons are dropped so each one is rebuilt on next use.
		ReflectionHelpers.setStaticField(GalvaFenUser.class, "instance", null);
		ReflectionHelpers.setStaticField(GalvaFenPay.class, "instance", null);
		ReflectionHelpers.setStaticField(ServerUtil.class, "serverUtil", null);
		// holds a receiver registered on the previous test's application
		ReflectionHelpers.setStaticField(NetWorkManager.class, "netWorkManager", null);
		// Puts BDGameSDK into a logged-out state and sets its pay result to -31 before each test.
		BDGameSDK.logout();
		BDGameSDK.setPayResult(-31);
	}

	public static MainActivity startActivity() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Takes the first type-26 message of the event off the queue, playing the UI thread while it
	 * waits (up to 10 s).
	 */
	public static String await(String event) throws InterruptedException {
		// Polls every 20 ms until a deadline 10 s ahead. Each pass idles the main looper first, so
		// callbacks posted to the UI thread can produce the message.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
			FancyMessage msg = find(event, true);
			if (msg != null) return msg.mStr;
		}
		throw new AssertionError("no message for " + event);
	}

	public static boolean queued(String event) {
		// Looks without removing, so a later await still finds the same message.
		return find(event, false) != null;
	}

	private static FancyMessage find(String event, boolean take) {
		synchronized (FancyGLRenderer.render) {
			for (Iterator<FancyMessage> it = FancyGLRenderer.mMessages.iterator(); it.hasNext();) {
				FancyMessage msg = it.next();
				// Matches only type 26 with non-null text; for event x the text must contain
				// event='x'. The first match in queue order wins, and removing through the
				// iterator keeps the list consistent during the loop.
				if (msg.mType == 26 && msg.mStr != null && msg.mStr.contains("event='" + event + "'")) {
					if (take) it.remove();
					return msg;
				}
			}
		}
		return null;
	}

	/**
	 * The first category's pages of a server list as "name[server ids]".
	 */
	public static String pages(JSONObject data) {
		List<String> pages = new ArrayList<String>();
		// Only the first category is read. Each group becomes its name followed by its serverids
		// in list order, e.g. a group New holding servers 2 and 1 prints as New[2, 1].
		for (Object page : data.getJSONArray("servers").getJSONObject(0).getJSONArray("groups")) {
			List<Integer> ids = new ArrayList<Integer>();
			for (Object server : ((JSONObject) page).getJSONArray("list")) {
				ids.add(((JSONObject) server).getIntValue("serverid"));
			}
			pages.add(((JSONObject) page).getString("name") + ids);
		}
		return pages.toString();
	}
}
