package com.Drabeto.jay;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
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

	@Test
	public void aCrashIsWrittenToItsFileAndPassedOn() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Object beforeChained = ReflectionHelpers.getField(CrashHandler.getInstance(), "mDefaultHandler");
		List<Throwable> passedOn = Collections.synchronizedList(new ArrayList<Throwable>());
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex));
		try {
			UIGlobal.context = RuntimeEnvironment.getApplication();
			// MainActivity inits it on every create.
			CrashHandler.getInstance().init();
			CrashHandler.getInstance().init();
			RuntimeException crash = new RuntimeException("script bridge broke");
			Thread engine = new Thread(() -> {
				throw crash;
			}, "engine");
			engine.start();
			engine.join();

			// Other tests' threads may crash meanwhile: look for this one.
			assertTrue(passedOn.toString(), passedOn.contains(crash));
			String logs = "";
			for (File log : UIGlobal.context.getFilesDir().listFiles((dir, name) -> name.startsWith("crash-") && name.endsWith(".log"))) {
				logs += new String(Files.readAllBytes(log.toPath()), "UTF-8");
			}
			assertTrue(logs, logs.contains("thread: engine\njava.lang.RuntimeException: script bridge broke\n\tat com.Drabeto.jay.CrashHandlerTest"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
			ReflectionHelpers.setField(CrashHandler.getInstance(), "mDefaultHandler", beforeChained);
		}
	}
}
