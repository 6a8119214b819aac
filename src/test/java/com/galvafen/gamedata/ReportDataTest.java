/*
 * Robolectric tests of how the game-data module stores events in its batch table and uploads them
 * through GameDataEnv's in-process server. Field initialisers give every test its own env and
 * activity, and tearDown closes the env so latches are released and the singletons and client are
 * restored. Events enter through the SDK facade or addGameDataEvent. The tests then use settle,
 * the hold latch, queued statuses and network toggles to pin down ordering, retries and table
 * trimming, identifying uploads by their rname field.
 */
package com.galvafen.gamedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvafen.gamedata.model.basemodle.BusinessBaseModel;
import com.galvafen.gamedata.model.beanmodel.InstallationModel;
import com.galvafen.gamedata.model.beantool.ReportDataModel;
import com.galvafen.gamedata.utils.GalvaFenSharedPUtils;
import com.galvafen.sdk.GalvaFenGameSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ReportDataTest {
	private final GameDataEnv env = new GameDataEnv();
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@After
	public void tearDown() {
		env.close();
	}

	private static void send(String name) {
		GalvaFenGameSDK.getInstance().submitExtraData(GameDataEnv.role(name));
	}

	/**
	 * Detects a retry wait: the upload thread is in a timed wait whose stack runs through onFail
	 * of ReportData's first anonymous class.
	 */
	private static boolean sleepsInReportData(Thread thread) {
		return thread.getState() == Thread.State.TIMED_WAITING
				&& Arrays.toString(thread.getStackTrace()).contains("ReportData$1.onFail");
	}

	/**
	 * Role names of all uploads in the order they arrived.
	 */
	private List<String> sent() {
		List<String> names = new ArrayList<>();
		for (Map<String, String> report : env.reports) names.add(report.get("rname"));
		return names;
	}

	/**
	 * Inclusive range built with send's naming, e.g. names(1, 3) gives [e1, e2, e3].
	 */
	private static List<String> names(int from, int to) {
		List<String> names = new ArrayList<>();
		for (int i = from; i <= to; i++) names.add("e" + i);
		return names;
	}

	/** An event of the business kind: the common and device fields sit in its parent classes. */
	static class LevelUp extends BusinessBaseModel {
		/**
		 * The event's own field, expected in the upload as lv = 7 beside the inherited fields.
		 */
		public String lv = "7";

		@Override
		public boolean checkParams() {
			return true;
		}
	}

	@Test
	public void immediateEventsAreStoredAndSentOneAtATimeAndInstallIsTakenOncePerInstallation() {
		GalvaFenSharedPUtils.putBoolean(activity, "GalvaFenGPUObationState", true);
		// hold keeps the first upload, the install event, parked in intercept, so the next event
		// has to queue behind it.
		env.hold = new CountDownLatch(1);
		GalvaFenGameData data = env.start(activity);
		GameDataEnv.awaitFinish();
		GameDataEnv.await(() -> env.reports.size() == 1);
		assertEquals("Install", env.reports.get(0).get("act"));

		send("r1");
		List<ReportDataModel> rows = GameDataEnv.rows();
		assertEquals(2, rows.size());
		assertTrue(rows.get(1).getData().contains("\"rname\":\"r1\""));
		// One running call shows that r1 is stored but not sent while Install is still in flight.
		assertEquals(1, env.client.dispatcher().runningCallsCount());

		// the install upload gets 200, then the role data upload fails and waits to retry
		env.statuses.add(200);
		env.statuses.add(500);
		env.hold.countDown();
		// Waits until the second upload has received its 500 and its thread sleeps in the retry
		// wait.
		GameDataEnv.await(() -> env.reports.size() == 2 && sleepsInReportData(env.reportThreads.get(1)));
		rows = GameDataEnv.rows();
		assertTrue(rows.get(0).isReportStatu());
		assertFalse(rows.get(1).isReportStatu());
		assertEquals(1, rows.get(1).getReportCount());
		// end the wait early: the same record is sent again and its 200 marks it
		env.reportThreads.get(1).interrupt();
		env.settle(3);
		assertEquals("r1", env.reports.get(2).get("rname"));
		assertTrue(GameDataEnv.rows().get(1).isReportStatu());

		// a second install event, in this run and after a restart, is not taken
		data.addGameDataEvent(new InstallationModel());
		env.newProcess();
		env.start(Robolectric.buildActivity(Activity.class).setup().get());
		GameDataEnv.awaitFinish();
		// Still two rows and three uploads: neither the extra InstallationModel nor the restarted
		// init added a row or an upload.
		assertEquals(2, GameDataEnv.rows().size());
		assertEquals(3, env.reports.size());
	}

	@Test
	public void anEventCarriesTheFieldsOfEveryParentClass() {
		env.start(activity);
		GameDataEnv.awaitFinish();
		GalvaFenGameData.getInstance().addGameDataEvent(new LevelUp());
		env.settle(1);
		Map<String, String> report = env.reports.get(0);
		assertEquals("7", report.get("lv"));
		// osn, apid and cip come from the parent classes; apid is the appId that env.start
		// configures, and cip is the address the clientip endpoint returns.
		assertEquals("android", report.get("osn"));
		assertEquals("10001", report.get("apid"));
		assertEquals(GameDataEnv.IP, report.get("cip"));
	}

	@Test
	public void tableIsTrimmedEveryTenAndAtThirtyWithoutLosingOrRepeatingAnEvent() {
		env.start(activity);
		GameDataEnv.awaitFinish();
		for (int i = 1; i <= 10; i++) {
			send("e" + i);
			// settle(i) waits for each upload before the next send, so stored ids follow the sends
			// one to one.
			env.settle(i);
		}
		// at id 10 the rows already reported (1..9) were dropped
		assertEquals(1, GameDataEnv.rows().size());
		assertEquals(10, GameDataEnv.rows().get(0).getId());

		// id 30 is reached while an upload is in flight
		env.hold = new CountDownLatch(1);
		// Sent in one burst without settling, so the rest are stored while the first is held.
		for (int i = 11; i <= 30; i++) send("e" + i);
		env.hold.countDown();
		env.settle(30);
		// Exact list equality: order kept, nothing lost and nothing sent twice.
		assertEquals(names(1, 30), sent());

		// rows are handed out, the network goes, and id 30 is reached again while offline
		GameDataEnv.network(activity, false);
		for (int i = 31; i <= 35; i++) send("e" + i);
		// The first stored row now has id 1, so numbering began again after the earlier trim.
		assertEquals(1, GameDataEnv.rows().get(0).getId());
		env.hold = new CountDownLatch(1);
		GameDataEnv.network(activity, true);
		// Upload 31 is held in flight when the network drops again, so the remaining events wait
		// for the next reconnect.
		GameDataEnv.await(() -> env.reports.size() == 31);
		GameDataEnv.network(activity, false);
		env.hold.countDown();
		env.settle(31);
		// Twenty-five more events are stored while offline; reconnecting must deliver all of them
		// in send order.
		for (int i = 36; i <= 60; i++) send("e" + i);
		GameDataEnv.network(activity, true);
		env.settle(60);
		assertEquals(names(1, 60), sent());
		// Every row still in the table is marked reported.
		for (ReportDataModel row : GameDataEnv.rows()) assertTrue(row.isReportStatu());
	}

	@Test
	public void aNetworkChangeRestartsTheUpload() {
		// The network is off before start, so r1 can only be stored and not uploaded.
		GameDataEnv.network(activity, false);
		env.start(activity);
		GameDataEnv.awaitFinish();
		send("r1");
		assertEquals(1, GameDataEnv.rows().size());
		assertTrue(env.reports.isEmpty());

		// The connectivity broadcast restarts uploading; settle then waits for exactly one upload.
		GameDataEnv.network(activity, true);
		env.settle(1);
		assertEquals("r1", env.reports.get(0).get("rname"));
		assertTrue(GameDataEnv.rows().get(0).isReportStatu());
	}
}
