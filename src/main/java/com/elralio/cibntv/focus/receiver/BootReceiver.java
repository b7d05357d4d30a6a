/*
 * Reacts to any broadcast delivered to it, without reading the intent, by calling
 * NetWorkUtils.isNetworkAvailable with the receiving context.
 */
package com.elralio.cibntv.focus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elralio.cibntv.focus.utils.NetWorkUtils;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NetWorkUtils.isNetworkAvailable(context);
	}

}
