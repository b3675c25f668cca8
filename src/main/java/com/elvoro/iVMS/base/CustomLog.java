/*
 * Writes a throwable's message and stack trace to the Android log under the tag CustomLog: log at
 * warning level, logError at error level.
 */
package com.elvoro.iVMS.base;

import android.util.Log;

/**
 * 记录不应发生的异常情况
 */
public class CustomLog {

    private static final String TAG = "CustomLog";

    public static void log(Throwable throwable) {
        Log.w(TAG, throwable.getMessage(), throwable);
    }

    public static void logError(Throwable throwable) {
        Log.e(TAG, throwable.getMessage(), throwable);
    }
}
