package com.ys.yslog;

import android.util.Log;

import com.google.gson.Gson;

/**
 * The app's event log client: each event is written as one JSON line to the Android log.
 */
public final class YsLog {

    private static final String TAG = "YsLog";
    private static final Gson GSON = new Gson();

    /** The logged-in account the events belong to; null while logged out. */
    private static volatile String userId;

    private YsLog() {
    }

    /**
     * Ties the following events to the account that just logged in.
     */
    public static void login(String userId, String sessionId) {
        YsLog.userId = userId;
    }

    public static void logout() {
        userId = null;
    }

    public static void log(CommonEvent event) {
        log(event, LogType.NORMAL);
    }

    /**
     * Serializes the event with its {@code SerializedName} keys and logs it under its type, with
     * the account it belongs to.
     */
    public static void log(CommonEvent event, LogType logType) {
        if (event == null) {
            return;
        }
        Log.i(TAG, logType + " " + event.getSystemName() + " user=" + userId + " " + GSON.toJson(event));
    }
}
