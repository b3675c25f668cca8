package com.hikvision.changeskin.utils;

import android.util.Log;

/**
 * Log helper of the skin module: every line goes under the tag "changeskin" unless a tag is given.
 */
public class L {

    private static final String TAG = "changeskin";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
