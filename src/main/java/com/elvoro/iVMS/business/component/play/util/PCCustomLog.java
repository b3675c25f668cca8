/*
 * Forwards play-component messages to the Android log at debug, info or error level under the
 * caller's tag; printThrowable logs a throwable as a warning under the fixed tag PCCustomLog.
 */
package com.elvoro.iVMS.business.component.play.util;

import android.util.Log;

/**
 * Log of the play components.
 */
public class PCCustomLog {

    public static void printDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void printInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void printError(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static void printThrowable(Throwable throwable) {
        Log.w("PCCustomLog", throwable.getMessage(), throwable);
    }
}
