package com.ys.yslog;

import android.util.Log;

import com.google.gson.Gson;

/**
 * The app's event log client: each event is written as one JSON line to the Android log.
 */
public final class YsLog {

    private static final String TAG = "YsLog";
    private static final Gson GSON = new Gson();

    private YsLog() {
    }

    /**
     * Serializes the event with its {@code SerializedName} keys and logs it under its type.
     */
    public static void log(CommonEvent event) {
        if (event == null) {
            return;
        }
        Log.i(TAG, event.getSystemName() + " " + GSON.toJson(event));
    }
}
