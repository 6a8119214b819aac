/*
 * Writes a crash log for any uncaught exception, then passes the exception to the default handler
 * that was installed before init. One shared instance installs itself as the process-wide default
 * handler. The log goes to the files directory of UIGlobal.context.
 */
package com.Drabeto.jay;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Records an uncaught Java exception (thread and stack trace) to crash-<time>.log in the app's
 * files dir, then hands it on to the handler that was the default before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler mInstance = new CrashHandler();
	/**
	 * The handler that init replaced; when it is null, nothing runs after the log is written.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler = null;
	private boolean mHooked = false;

	public static CrashHandler getInstance() {
		return mInstance;
	}

	public void init() {
		// MainActivity calls this on every create, when the default may by then be a handler that
		// hands on to this one: hook in once and keep the first previous handler.
		if (mHooked) return;
		mHooked = true;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any failure while writing the log, including an unset UIGlobal.context, is only printed,
		// so the previous handler still runs.
		try {
			Context context = UIGlobal.context;
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			// The millisecond timestamp gives each crash its own file name.
			File file = new File(context.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log");
			FileWriter writer = new FileWriter(file);
			writer.write("thread: " + thread.getName() + "\n" + trace.toString());
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
