/*
 * Checks the batching of track events through the stored report rows and the module's log. Events
 * are added one at a time; the queue is packed when it reaches thirty or when the timer fires, and
 * the timer is held back while the module is paused. Each pack is logged as plain JSON before it
 * is encrypted, so the test compares the clear text with the encrypted sizes in the stored row.
 */
package com.galvafen.gamedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.gamedata.model.basemodle.BatchEventModel;
import com.galvafen.gamedata.model.beantool.ReportDataModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatchPerserveDataTest {
	private final GameDataEnv env = new GameDataEnv();

	@After
	public void tearDown() {
		env.close();
	}

	/** The stored "Tracks" records. */
	private static List<JSONObject> tracks() {
		List<JSONObject> tracks = new ArrayList<>();
		for (ReportDataModel row : GameDataEnv.rows()) {
			JSONObject record = JSON.parseObject(row.getData());
			// Only rows whose ic is "Tracks" are packs of batch events; other rows are left out.
			if ("Tracks".equals(record.getString("ic"))) tracks.add(record);
		}
		return tracks;
	}

	/** The packed events of the last pack, as the module logs them before encrypting. */
	private static String lastPacked() {
		String packed = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Keeps the last matching entry, so after several packs this is the newest one.
			if (item.msg.startsWith("batchEvent:")) packed = item.msg.substring("batchEvent:".length());
		}
		return packed;
	}

	private static String acts(String packed) {
		List<String> acts = new ArrayList<>();
		for (Object event : JSON.parseObject(packed).getJSONArray("data")) acts.add(((JSONObject) event).getString("act"));
		return String.join(",", acts);
	}

	@Test
	public void batchEventsArePackedEncryptedAtThirtyOrByTheTimerAndPauseKeepsThem() {
		GalvaFenGameData data = env.start(Robolectric.buildActivity(Activity.class).setup().get());
		// Start-up must end first, so no events are held back by init.
		GameDataEnv.awaitFinish();
		// The empty model is not queued: with the 29 events after it, the queue is still one short
		// of a pack.
		data.addBatchDataEvent(new BatchEventModel());
		for (int i = 1; i <= 29; i++) data.addBatchDataEvent(i, "d" + i);
		assertTrue(tracks().isEmpty());
		// The 30th event fills the queue and packs it at once.
		data.addBatchDataEvent(30, "d30");

		assertEquals(1, tracks().size());
		JSONObject record = tracks().get(0);
		String packed = lastPacked();
		JSONObject common = JSON.parseObject(packed).getJSONObject("common");
		assertEquals("10001", common.getString("apid"));
		assertEquals(GameDataEnv.IP, common.getString("cip"));
		JSONArray events = JSON.parseObject(packed).getJSONArray("data");
		assertEquals(30, events.size());
		// The first act is "1", which again shows the empty model was left out.
		assertEquals("1", events.getJSONObject(0).getString("act"));
		// AES/CBC/PKCS5 of exactly that text; the 16-character key under the 2048-bit RSA key
		int length = packed.getBytes(StandardCharsets.UTF_8).length;
		// PKCS5 always adds 1 to 16 bytes of padding, so 100 bytes becomes 112, and 96 bytes
		// becomes 112 as well.
		assertEquals((length / 16 + 1) * 16, Base64.decode(record.getString("data"), Base64.DEFAULT).length);
		// A 2048-bit RSA block is 2048 / 8 = 256 bytes.
		assertEquals(256, Base64.decode(record.getString("secret"), Base64.DEFAULT).length);

		data.addBatchDataEvent(31, "d31");
		data.addBatchDataEvent(32, "d32");
		data.onPause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		// A minute passes while paused and the two events are not packed.
		assertEquals(1, tracks().size());
		data.onResume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals(2, tracks().size());
		// After resume the timer packs only the two events left over.
		assertEquals("31,32", acts(lastPacked()));
	}
}
