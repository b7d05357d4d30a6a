/*
 * Both checks read the connectivity service's active network and treat a missing service or no
 * active network as false. isNetworkAvailable needs only an available network and logs the result,
 * while isNetworkConnected needs an established connection.
 */
package com.elralio.cibntv.focus.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state from the active network.
 */
public class NetWorkUtils {

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		boolean available = info != null && info.isAvailable();
		LogUtils.e("network available = " + available);
		return available;
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
