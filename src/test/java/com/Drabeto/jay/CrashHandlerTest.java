/*
 * Checks one crash in a process where MainActivity has been created, destroyed and created again.
 * An exception thrown on a thread must be written once to a .log file in the app's files dir, once
 * to FileUtil's crash path, and passed once to the handler installed before the app. Reflection
 * first resets CrashHandler's mHooked, MainActivity's sdkinited and the NetWorkManager and
 * CaughtExceptionUtil singletons. The earlier default handler is put back in finally.
 */
package com.Drabeto.jay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galvafen.gamedata.managers.NetWorkManager;
import com.galvafen.gamedata.utils.CaughtExceptionUtil;
import com.galvafen.gamedata.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	/** The logs in dir whose name ends with suffix and that hold the crash. */
	private static List<String> logs(File dir, String suffix) throws Exception {
		// A file counts only if it has the suffix and holds the crash text, so unrelated logs in
		// the same dir are ignored.
		List<String> logs = new ArrayList<String>();
		for (File log : dir.listFiles((d, name) -> name.endsWith(suffix))) {
			String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
			if (text.contains("script bridge broke")) logs.add(text);
		}
		return logs;
	}

	@Test
	public void afterASecondCreateACrashIsRecordedOnceByEachHandlerAndPassedOnOnce() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> passedOn = Collections.synchronizedList(new ArrayList<Throwable>());
		// A fresh process: the handler that was there before the app, nothing of the app hooked in.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex));
		// Cleared so the creates below start from unhooked, uninitialised state, not from whatever
		// an earlier test left.
		ReflectionHelpers.setField(CrashHandler.getInstance(), "mHooked", false);
		ReflectionHelpers.setStaticField(MainActivity.class, "sdkinited", false);
		ReflectionHelpers.setStaticField(NetWorkManager.class, "netWorkManager", null);
		ReflectionHelpers.setStaticField(CaughtExceptionUtil.class, "caughtExceptionUtil", null);
		try {
			// The activity is made again while the process lives on.
			Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
			// This second create is the case under test: the counts below show that it adds no
			// second recording or forwarding.
			Robolectric.buildActivity(MainActivity.class).setup();

			RuntimeException crash = new RuntimeException("script bridge broke");
			Thread engine = new Thread(() -> {
				throw crash;
			}, "engine");
			engine.start();
			// join returns only after the thread has terminated, which is after its
			// uncaught-exception handling has run.
			engine.join();

			// Other tests' threads may crash meanwhile: count this one.
			assertEquals(1, Collections.frequency(passedOn, crash));
			// Counted by identity with frequency, because other threads' crashes may also land in
			// passedOn.
			Application app = RuntimeEnvironment.getApplication();
			List<String> logs = logs(app.getFilesDir(), ".log");
			assertEquals(1, logs.size());
			// The log starts with the thread name, then the exception line, then a frame from this
			// test's lambda.
			assertTrue(logs.get(0), logs.get(0).startsWith("thread: engine\njava.lang.RuntimeException: script bridge broke\n"
					+ "\tat com.Drabeto.jay.CrashHandlerTest"));
			// The second copy goes to FileUtil's crash path with FileUtil.SUFFIX, and it too must
			// appear exactly once.
			assertEquals(1, logs(new File(FileUtil.getSecurityPath(app, FileUtil.PATH_CARSH)), FileUtil.SUFFIX).size());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
