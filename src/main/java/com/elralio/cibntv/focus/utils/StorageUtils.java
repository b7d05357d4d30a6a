/*
 * Both folders live under the app's internal files directory, as "ad" and "app". Each getter
 * creates its folder on demand and returns it whether or not mkdirs succeeded.
 */
package com.elralio.cibntv.focus.utils;

import android.content.Context;

import java.io.File;

/**
 * App folders for downloaded ad images and apks, made when missing.
 */
public class StorageUtils {

	public static File getAdStorage(Context context) {
		return getDir(context, "ad");
	}

	public static File getAppStorage(Context context) {
		return getDir(context, "app");
	}

	private static File getDir(Context context, String name) {
		File dir = new File(context.getFilesDir(), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Deletes the files inside dir; the folder itself stays.
	 */
	public static void deleteFiles(File dir) {
		// listFiles gives null when dir is not a readable directory, so such input deletes
		// nothing.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Subfolders are emptied first because File.delete removes only empty
					// directories.
					deleteFiles(file);
				}
				file.delete();
			}
		}
	}
}
