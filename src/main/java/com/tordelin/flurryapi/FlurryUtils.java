/*
 * Starts and ends analytics sessions and logs events through FlurryAgent. The API key is the debug
 * one when the device's ANDROID_ID is listed in R.array.testDevices and the release one otherwise.
 * Activities call onStartSession from onStart and onEndSession from onStop, with events logged in
 * between.
 */
package com.tordelin.flurryapi;

import android.content.Context;
import android.provider.Settings;

import com.flurry.android.FlurryAgent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Static wrapper around FlurryAgent. A device listed in R.array.testDevices reports with the
 * debug key.
 */
public class FlurryUtils {

    public static void onStartSession(Context context) {
        // The key is chosen again at every session start, so a change to the test-device list
        // applies from the next start.
        int key = isTestDevice(context) ? R.string.flurryApiKeyDebug : R.string.flurryApiKey;
        new FlurryAgent.Builder().build(context, context.getString(key));
        FlurryAgent.onStartSession(context);
    }

    public static void onEndSession(Context context) {
        FlurryAgent.onEndSession(context);
    }

    public static void logEvent(String event) {
        FlurryAgent.logEvent(event);
    }

    public static void logEvent(String event, String value) {
        Map<String, String> params = new HashMap<String, String>();
        // The single parameter is keyed by the event name itself: logEvent("solve", "5") sends the
        // event solve with the parameter solve=5.
        params.put(event, value);
        FlurryAgent.logEvent(event, params);
    }

    public static boolean isTestDevice(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return Arrays.asList(context.getResources().getStringArray(R.array.testDevices)).contains(androidId);
    }
}
