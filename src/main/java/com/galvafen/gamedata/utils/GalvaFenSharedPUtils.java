/*
 * Wraps one private SharedPreferences file, named by SP_NAME, with static get, put, remove and
 * clear calls. Each call looks the file up again from the given context, and each write opens its
 * own editor and commits it synchronously, ignoring commit's boolean result.
 */
package com.galvafen.gamedata.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class GalvaFenSharedPUtils {

	private static final String SP_NAME = "galvafen_sp_storage";

	/**
	 * Removes every key in this file, including ones written by other parts of the app through
	 * these helpers.
	 */
	public static void clear(Context context) {
		Editor editor = context.getApplicationContext().getSharedPreferences(SP_NAME, context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	public static boolean contains(Context context, String key) {
		// Uses the context directly instead of its application context; the file is found by name,
		// so it is the same preferences file either way.
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
		return sp.contains(key);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}

	public static float getFloat(Context context, String key, float defValue) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
		return sp.getFloat(key, defValue);
	}

	/**
	 * defValue comes back when the key is absent; a key stored under a different type makes
	 * SharedPreferences throw ClassCastException.
	 */
	public static int getInt(Context context, String key, int defValue) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}

	public static String getString(Context context, String key, String defValue) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		Editor editor = context.getApplicationContext().getSharedPreferences(SP_NAME, context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void putFloat(Context context, String key, float value) {
		Editor editor = context.getApplicationContext().getSharedPreferences(SP_NAME, context.MODE_PRIVATE).edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	/**
	 * Each put is its own commit, so writing three keys means three separate disk writes.
	 */
	public static void putInt(Context context, String key, int value) {
		Editor editor = context.getApplicationContext().getSharedPreferences(SP_NAME, context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void putString(Context context, String key, String value) {
		Editor editor = context.getApplicationContext().getSharedPreferences(SP_NAME, context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void remove(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}

}
