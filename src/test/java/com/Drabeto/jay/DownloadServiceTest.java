/*
 * Checks the two background workers by watching what they print. setUp copies everything written
 * to System.out into a shared buffer, and await polls that buffer from a given offset. Each wait
 * therefore starts where the last match ended and cannot match output from an earlier step.
 * Connectivity and running tasks are changed through Robolectric shadows between waits. The worker
 * kept in the worker field is broken in tearDown so that its thread ends with the test.
 */
package com.Drabeto.jay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Background download: MonitorService starts DownloadService while the game is not in front and
 * stops it when it is; DownloadService ticks the engine stand-in only on wifi. Both workers tick
 * once a second and never end, so each test watches a few ticks and then breaks its worker.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private Application app;
	private PrintStream out;
	/**
	 * Holds all output printed since setUp; the worker threads write into it while the test thread
	 * reads it, so each access holds its lock.
	 */
	private final ByteArrayOutputStream seen = new ByteArrayOutputStream();
	/**
	 * The service under test, kept so tearDown can end its ticking thread; it stays null if a test
	 * never builds one.
	 */
	private Object worker;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		out = System.out;
		// Sends each byte to the real stream and to the buffer, so output stays visible in the
		// test log and can also be matched; autoflush pushes every println through at once.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int c) {
				out.write(c);
				synchronized (seen) {
					seen.write(c);
				}
			}
		}, true));
	}

	@After
	public void tearDown() {
		// Restores the real stream first, so later tests print normally even if the worker is
		// still running.
		System.setOut(out);
		// The worker's next tick dies on the missing field: the worker ends with the test.
		if (worker != null)
			ReflectionHelpers.setField(worker, worker instanceof DownloadService ? "mJni" : "mContext", null);
	}

	/** Waits (at most 4 s) until the captured output matches, from the given offset on. */
	private Matcher await(String regex, int from) throws InterruptedException {
		Pattern pattern = Pattern.compile(regex);
		// Polls every 20 ms until 4 s have passed since the call, reading a fresh copy of the
		// buffer on each pass; on timeout the error shows the whole output.
		for (long end = System.nanoTime() + 4000000000L; System.nanoTime() < end; Thread.sleep(20)) {
			String text;
			synchronized (seen) {
				text = seen.toString();
			}
			Matcher m = pattern.matcher(text);
			// Searching from the offset skips text that earlier waits have already matched, so a
			// repeated line such as a second FancyRender has to be new output.
			if (m.find(from))
				return m;
		}
		throw new AssertionError("no " + regex + " in:\n" + seen);
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the type changes between calls; the network is always reported as connected and
		// available.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void monitorStartsDownloadInBackgroundAndStopsItInFront() throws Exception {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// With no tasks, the game is not in front, so the first poll must start the download.
		shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		ServiceController<MonitorService> controller = Robolectric.buildService(MonitorService.class).create();
		worker = controller.get();

		// end() is the offset just past the match, and the next wait starts its search from there.
		int at = await("start download", 0).end();
		assertEquals(DownloadService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		task.baseActivity = new ComponentName(app, Launcher.class);
		// With MainActivity on top of a task based on Launcher, the game counts as in front.
		shadowOf(am).setTasks(Collections.singletonList(task));
		at = await("stop download", at).end();
		assertEquals(DownloadService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// One start and one stop per change, not one per tick
		Thread.sleep(1200);
		// A 1200 ms wait covers at least one more 1 s poll, so any duplicate start or stop would
		// show up here.
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(app).getNextStoppedService());

		// once destroyed, the monitor no longer polls
		controller.destroy();
		shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		// 1500 ms gives a still-running monitor time to poll once more and start the service
		// again.
		Thread.sleep(1500);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void downloadRendersOnlyOnWifiAndCountsThePausedTime() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		// The stored value comes back inside the engine's init line as config=foa.
		app.getSharedPreferences("monitorService", Context.MODE_PRIVATE).edit().putString("foaparam", "foa").commit();
		ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
		worker = controller.get();
		int at = await("FancyInit config=foa ", 0).end();
		// The first render after init reports zero elapsed time.
		at = await("FancyRender elapsed=0\n", at).end();

		network(ConnectivityManager.TYPE_MOBILE);
		at = await("FancyDelete", at).end();
		// The engine is torn down once the network is mobile, and the state it is asked for must
		// read 2 before wifi comes back.
		at = await("GetNetworkState -> 2", at).end();
		// Render, teardown, a paused tick, then re-init: the render after it spans three ticks
		network(ConnectivityManager.TYPE_WIFI);
		Matcher m = await("FancyInit config=foa [^\n]*\n[^\n]*FancyRender elapsed=(\\d+)", at);
		// About three 1 s ticks go by between the last render and this one; 2900 allows up to 100
		// ms of scheduling slack below 3000.
		assertTrue(m.group(), Integer.parseInt(m.group(1)) >= 2900);
		// No render may happen between the paused tick and the re-init.
		String between = seen.toString().substring(at, m.start());
		assertTrue(between, !between.contains("FancyRender"));

		// once destroyed, the worker no longer ticks the engine
		controller.destroy();
		// Lets a tick already in progress finish before the window starts.
		Thread.sleep(100);
		// Only output printed after this offset counts; 1500 ms covers more than one tick.
		at = seen.size();
		Thread.sleep(1500);
		String after = seen.toString().substring(at);
		assertTrue(after, !after.contains("GetNetworkState") && !after.contains("FancyRender"));
	}
}
