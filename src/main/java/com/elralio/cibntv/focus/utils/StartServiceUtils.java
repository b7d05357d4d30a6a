/*
 * Wraps one call: ElralioAnalysisAgent.startService with the caller's context.
 */
package com.elralio.cibntv.focus.utils;

import android.content.Context;

import com.elralio.analysis.agent.ElralioAnalysisAgent;

/**
 * Starts the outside services the app reports to.
 */
public class StartServiceUtils {

	public static void startOtherService(Context context) {
		ElralioAnalysisAgent.startService(context);
	}
}
