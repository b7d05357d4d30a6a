// Stand-in for the outside Elralio analytics agent; written for this app's callers.
package com.elralio.analysis.agent;

import android.content.Context;
import android.util.Log;

/**
 * Has no analytics server: it logs each call with Log.i under the tag "ElralioAnalysisAgent".
 */
public final class ElralioAnalysisAgent {

    private static final String TAG = "ElralioAnalysisAgent";

    private ElralioAnalysisAgent() {
    }

    /** Called once at app start-up. */
    public static void startService(Context context) {
        Log.i(TAG, "startService " + (context == null ? "null" : context.getPackageName()));
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    /** There is no server to ask for a uid, so this is always null; the app builds its own. */
    public static String getUid() {
        return null;
    }
}
