// Stand-in for the outside Umeng analytics SDK's MobclickAgent; written for this app's callers.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Sends nothing anywhere: it logs each call with Log.i under the tag "MobclickAgent", e.g.
 * "onEvent key_video_play_error {vid=12}", so tests can read the events from the log.
 */
public final class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + name(context));
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + name(context));
    }

    /**
     * The context is ignored here, whereas Umeng's SDK uses it to store the event for later
     * upload.
     */
    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, "onEvent " + eventId + " " + map);
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
