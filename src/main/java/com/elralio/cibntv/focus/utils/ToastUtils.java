/*
 * Shows text in a short toast. It needs a thread with a Looper, and ActivityMain calls it from
 * inside runOnUiThread.
 */
package com.elralio.cibntv.focus.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showAnToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
