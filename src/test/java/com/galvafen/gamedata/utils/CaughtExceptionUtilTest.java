/*
 * Checks the crash handler that CaughtExceptionUtil installs. A crash on any thread is written as
 * a text file under the crash folder and then handed to the handler that was default before init;
 * a start that finds ten files there empties the folder. start rebuilds the singleton and waits
 * for its clean-up thread, and tearDown restores the default handler that init replaces.
 */
package com.galvafen.gamedata.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaughtExceptionUtilTest {
	/**
	 * Captured before the test so tearDown can undo the handler that init installs.
	 */
	private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(saved);
	}

	/** Starts the handler as a new process does, and waits for its folder clean-up thread. */
	private void start() throws InterruptedException {
		// Dropping the singleton makes getInstance build a new one, so init runs as it would in a
		// fresh process.
		ReflectionHelpers.setStaticField(CaughtExceptionUtil.class, "caughtExceptionUtil", null);
		CaughtExceptionUtil.getInstance().init(activity);
		// Joins every live thread whose class name starts with CaughtExceptionUtil's, that is its
		// own nested or anonymous thread classes, so the folder check has finished before anything
		// is asserted.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith(CaughtExceptionUtil.class.getName())) thread.join();
		}
	}

	@Test
	public void aCrashIsWrittenUnderGalvafenCarshAndPassedOnAndTenFilesClearTheFolder() throws Exception {
		File dir = new File(FileUtil.getSecurityPath(activity, FileUtil.PATH_CARSH));
		assertTrue(dir.getPath().endsWith("galvafen/carsh"));
		// Nine files are seeded, one short of the count that clears the folder.
		for (int i = 1; i <= 9; i++) Files.write(new File(dir, i + FileUtil.SUFFIX).toPath(), new byte[]{'x'});
		List<Object> passedOn = new ArrayList<>();
		// Set before start so init keeps this recorder as the handler that crashes are passed on
		// to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.addAll(Arrays.asList(t, e)));
		start();
		assertEquals(9, dir.list().length);

		RuntimeException crash = new RuntimeException("boom", new IllegalStateException("cause"));
		Thread worker = new Thread(() -> {
			throw crash;
		}, "worker-7");
		worker.start();
		// An uncaught-exception handler runs on the dying thread, so once join returns, both the
		// file and the passed-on pair exist.
		worker.join();
		assertSame(worker, passedOn.get(0));
		assertSame(crash, passedOn.get(1));

		assertEquals(10, dir.list().length);
		File log = dir.listFiles((d, name) -> name.length() > 4)[0];
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(text.startsWith("threadName:worker-7\ntime:"));
		assertTrue(text.contains("info:java.lang.RuntimeException: boom"));
		assertTrue(text.contains("java.lang.IllegalStateException: cause"));
		// the time line is the crash's second, the file name its millisecond
		long millis = Long.parseLong(log.getName().replace(FileUtil.SUFFIX, ""));
		String time = text.split("\n")[1].substring("time:".length());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The previous second is accepted as well: the time line can be read just before a second
		// boundary and the file name's millisecond just after it, e.g. at x.999 s and 1 ms later.
		assertTrue(time, time.equals(format.format(new Date(millis))) || time.equals(format.format(new Date(millis - 1000))));

		// The second start finds ten files and empties the folder.
		start();
		assertEquals(0, dir.list().length);
		// a path that is no folder lists nothing
		Files.write(new File(dir, "1" + FileUtil.SUFFIX).toPath(), new byte[]{'x'});
		assertTrue(FileUtil.getAllFiles(new File(dir, "1" + FileUtil.SUFFIX).getPath()).isEmpty());
	}
}
