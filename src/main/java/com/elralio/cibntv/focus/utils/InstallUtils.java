/*
 * Static helpers around the package manager and intents. Each needs only a Context and adds
 * FLAG_ACTIVITY_NEW_TASK when starting something, so callers that are not activities can use them
 * too.
 */
package com.elralio.cibntv.focus.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * Asks the package manager about other apps, hands apks to the system installer and starts apps.
 */
public class InstallUtils {

	public static boolean isInstalled(Context context, String packageName) {
		try {
			// Only the lookup's success matters: flags 0 ask for no extra detail, and
			// NameNotFoundException means the package is absent.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void installApp(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file Uri plus the apk MIME type is what lets the system installer take the intent.
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Starts the app's launch activity; an app without one is not started.
	 */
	public static void startApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
