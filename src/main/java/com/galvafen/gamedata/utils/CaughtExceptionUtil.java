/*
 * Saves crash traces to local files before the earlier crash handling runs. init stores the
 * activity, resolves the crash directory, starts clearCache on a background thread and posts to
 * the UI thread the step that installs this object as the default uncaught-exception handler,
 * keeping the handler it replaces. When a thread dies, uncaughtException writes a log through
 * handlerEx and then forwards to that saved handler.
 */
package com.galvafen.gamedata.utils;

import android.app.Activity;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

/**
 * 捕捉崩溃的工具类, 崩溃后将信息写入本地日志, 再交给默认的异常捕捉器处理
 *
 */
public class CaughtExceptionUtil implements Thread.UncaughtExceptionHandler {

	private static CaughtExceptionUtil caughtExceptionUtil;
	private String localLogPath;
	private final int MAX_LOCAL_LOG_NUM = 10;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Activity mActivity;

	public static CaughtExceptionUtil getInstance() {
		if (caughtExceptionUtil == null)
			caughtExceptionUtil = new CaughtExceptionUtil();
		return caughtExceptionUtil;

	}

	/**
	 * Ends every argument with a newline, so ("a","b") gives "a\nb\n"; a null or empty argument
	 * list gives "".
	 */
	public String appendStr(String... strings) {
		StringBuilder sb = new StringBuilder();
		if ((strings == null || strings.length == 0)) {
			return "";
		}
		for (String str : strings) {
			sb.append(str).append("\n");
		}
		return sb.toString();

	}

	public void clearCache() {
		new Thread() {
			@Override
			public void run() {
				List<File> cacheLog = FileUtil.getAllFiles(localLogPath);
				// Nothing is removed below ten files; at ten or more the whole directory is
				// emptied, not cut back to the limit.
				if (cacheLog.size() >= MAX_LOCAL_LOG_NUM) {
					for (File file : cacheLog) {
						file.delete();
					}
				}
			};
		}.start();
	}

	public void handlerEx(Thread t, Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		Throwable cause = e.getCause();
		// After e's own trace, prints the trace of each cause down the chain.
		while (cause != null) {
			cause.printStackTrace(pw);
			cause = cause.getCause();
		}
		pw.flush();
		pw.close();
		String logcontent = appendStr("threadName:" + t.getName(), "time" + ":"
				+ FormatUtil.convertTime2Date(System.currentTimeMillis() / 1000), "info:" + sw.toString());
		// The current millisecond time plus SUFFIX names the file, so each crash writes a file of
		// its own.
		String filePath = localLogPath + File.separator + System.currentTimeMillis() + FileUtil.SUFFIX;
		FileUtil.writeStrTOFile(mActivity, logcontent, filePath, false);

	}

	public void init(Activity context) {
		mActivity = context;
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
				Thread.setDefaultUncaughtExceptionHandler(CaughtExceptionUtil.this);

			}
		});
		localLogPath = FileUtil.getSecurityPath(mActivity, FileUtil.PATH_CARSH);
		clearCache();
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// The log is written first so it is on disk before the saved handler takes over.
		handlerEx(t, e);
		mDefaultHandler.uncaughtException(t, e);

	}

}
