package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK: the analytics service is not rebuilt here. Each call is
 * written to the log.
 */
public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "session start " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "session end");
    }

    public static void logEvent(String eventId) {
        Log.d(TAG, eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.d(TAG, eventId + " " + parameters);
    }
}
