/*
 * Sends messages to Android's Log with a tag naming the calling class, method and line. Every
 * method builds the tag through generateTag; the e methods log unconditionally, while the d, i, v,
 * w and wtf methods log only when the debug flag in GalvaFenGameData's config is set. The private
 * constructor keeps it a static-only helper.
 */
package com.galvafen.gamedata.utils;

import android.text.TextUtils;
import android.util.Log;

import com.galvafen.gamedata.GalvaFenGameData;

/**
 * 日志工具类
 * 
 */

public class LogUtil {

	/**
	 * Public and mutable, so changing it alters the tag prefix for all later calls; generateTag
	 * reads it each time.
	 */
	public static String customTagPrefix = "galvafen_log";

	private LogUtil() {
	}

	private static String generateTag() {
		// Index 2 skips generateTag itself at 0 and the LogUtil method at 1, landing on the code
		// that called LogUtil; reaching generateTag through any extra layer would point the tag at
		// the wrong frame.
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String tag = "%s.%s(L:%d)";
		String callerClazzName = caller.getClassName();
		// Keeps only the simple name: com.galvafen.gamedata.Foo becomes Foo; for a nested class
		// the $ part stays, as in Outer$Inner.
		callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
		tag = String.format(tag, callerClazzName, caller.getMethodName(), caller.getLineNumber());
		// A null or empty prefix leaves the bare tag, e.g. Foo.bar(L:42). Otherwise the result is
		// galvafen_log:Foo.bar(L:42).
		tag = TextUtils.isEmpty(customTagPrefix) ? tag : customTagPrefix + ":" + tag;
		return tag;
	}

	public static void d(String content) {
		if (GalvaFenGameData.getInstance().getConfig().isDebug()) {
			Log.d(generateTag(), content);
		}

	}

	public static void d(String content, Throwable tr) {

		if (GalvaFenGameData.getInstance().getConfig().isDebug()) {
			Log.d(generateTag(), content, tr);
		}
	}

	/**
	 * Errors skip the debug check, so they reach logcat in every build.
	 */
	public static void e(String content) {
		Log.e(generateTag(), content);
	}

	public static void e(String content, Throwable tr) {
		Log.e(generateTag(), content, tr);
	}

	public static void i(String content) {
		if (GalvaFenGameData.getInstance().getConfig().isDebug()) {
			Log.i(generateTag(), content);
		}
	}

	public static void i(String content, Throwable tr) {
		if (GalvaFenGameData.getInstance().getConfig().isDebug()) {
			Log.i(generateTag(), content, tr);
		}
	}

	public static void v(String content) {
		if (GalvaFenGameData.getInstance().getConfig().isDebug()) {
			Log.v(generateTag(), content);
		}

	}

	public static void v(String content, Throwable tr) {
		if (GalvaFenGameData.getInstance().getConfig().isDebug()) {
			Log.v(generateTag(), content, tr);
		}
	}

	public static void w(String content) {
		if (GalvaFenGameData.getInstance().getConfig().isDebug()) {
			Log.w(generateTag(), content);
		}
	}

	public static void w(String content, Throwable tr) {
		if (GalvaFenGameData.getInstance().getConfig().isDebug()) {
			Log.w(generateTag(), content, tr);
		}

	}

	public static void w(Throwable tr) {
		if (GalvaFenGameData.getInstance().getConfig().isDebug()) {
			Log.w(generateTag(), tr);
		}

	}

	public static void wtf(String content) {
		if (GalvaFenGameData.getInstance().getConfig().isDebug()) {
			Log.wtf(generateTag(), content);
		}

	}

	public static void wtf(String content, Throwable tr) {
		if (GalvaFenGameData.getInstance().getConfig().isDebug()) {
			Log.wtf(generateTag(), content, tr);
		}

	}

	public static void wtf(Throwable tr) {
		if (GalvaFenGameData.getInstance().getConfig().isDebug()) {
			Log.wtf(generateTag(), tr);
		}

	}

}
