/*
 * Sends debug-level messages to the Android log under one fixed tag.
 */
package com.ys.ezdatasource.utils;

import android.util.Log;

/**
 * 数据源框架的日志
 */
public class Logger {
    private static final String TAG = "EzDataSource";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
