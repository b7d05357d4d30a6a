/*
 * Every call opens the private "focus_config" preferences file, so all keys share one namespace
 * across the app. A missing key reads as the given default. Writes use commit, which stores
 * synchronously and blocks the calling thread until the write finishes.
 */
package com.elralio.cibntv.focus.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings and timestamps in one preferences file.
 */
public class SharedPrefreUtils {
	private static final String SP_NAME = "focus_config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key, int defValue) {
		return getSp(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}

	/**
	 * A missing key reads as 0.
	 */
	public static long getLong(Context context, String key) {
		return getLong(context, key, 0L);
	}

	public static long getLong(Context context, String key, long defValue) {
		return getSp(context).getLong(key, defValue);
	}

	public static void putLong(Context context, String key, long value) {
		getSp(context).edit().putLong(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}
}
