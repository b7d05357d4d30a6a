/*
 * Both overloads wrap msg in String.valueOf, so a null message logs as "null". The second overload
 * uses the class's simple name as the tag instead of "focus".
 */
package com.elralio.cibntv.focus.utils;

import android.util.Log;

import com.elralio.cibntv.focus.BuildConfig;

/**
 * Error-level logging, only while BuildConfig.DEBUG.
 */
public class LogUtils {
	private static final String TAG = "focus";

	public static void e(String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(TAG, String.valueOf(msg));
		}
	}

	public static void e(Class<?> cls, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(cls.getSimpleName(), String.valueOf(msg));
		}
	}
}
