/*
 * Sends every log call to Android's Log under one tag. Every message is dropped unless the log
 * flag has been set to true, and it starts as false.
 */
package com.ys.push.common

import android.util.Log

import kotlin.jvm.JvmStatic

object LogHelper {
    const val TAG = "EzvizPush"
    var log: Boolean = false

        @JvmStatic
        fun d(msg: String) {
            if (log) {
                Log.d(TAG, msg)
            }
        }

        @JvmStatic
        fun i(msg: String) {
            if (log) {
                Log.i(TAG, msg)
            }
        }

        @JvmStatic
        fun w(msg: String) {
            if (log) {
                Log.w(TAG, msg)
            }
        }

        @JvmStatic
        fun e(msg: String) {
            if (log) {
                Log.e(TAG, msg)
            }
        }

        /**
         * Logs the throwable's stack trace at warning level with an empty message.
         */
        @JvmStatic
        fun w(t: Throwable) {
            if (log) {
                Log.w(TAG, "", t)
            }
        }

        @JvmStatic
        fun v(msg: String) {
            if (log) {
                Log.v(TAG, msg)
            }
        }

}
