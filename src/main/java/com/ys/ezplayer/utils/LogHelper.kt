/*
 * Forwards messages to android.util.Log only while the configured log flag is on, and reads the
 * flag again on every call. The string overloads drop null or empty content. The inline lambda
 * overloads build their message only when logging is enabled, then pass it to the matching string
 * overload.
 */
package com.ys.ezplayer.utils

import android.util.Log
import com.ys.ezplayer.common.GlobalHolder

/**
 * debug log输出
 */
object LogHelper {

    /**
     * This is a getter, not a stored value, so a change to the config takes effect on the next log
     * call.
     */
    val DEBUG
        get() = GlobalHolder.configParam.getLog()

    @JvmStatic
    fun d(tag: String?, content: String?) {
        if (DEBUG && content.isNullOrEmpty().not()) Log.d(tag, content.toString())
    }

    /**
     * Checks DEBUG before invoking the callback, so building the message costs nothing while
     * logging is off.
     */
    @JvmStatic
    inline fun d(tag: String?, callback: () -> String) {
        if (DEBUG) d(tag, callback())
    }

    @JvmStatic
    fun e(tag: String?, content: String?) {
        if (DEBUG && content.isNullOrEmpty().not()) Log.e(tag, content.toString())
    }

    @JvmStatic
    inline fun e(tag: String?, callback: () -> String) {
        if (DEBUG) e(tag, callback())
    }

    @JvmStatic
    fun i(tag: String?, content: String?) {
        if (DEBUG && content.isNullOrEmpty().not()) Log.i(tag, content.toString())
    }

    @JvmStatic
    inline fun i(tag: String?, callback: () -> String) {
        if (DEBUG) i(tag, callback())
    }

    @JvmStatic
    fun v(tag: String?, content: String?) {
        if (DEBUG && content.isNullOrEmpty().not()) Log.v(tag, content.toString())
    }

    @JvmStatic
    inline fun v(tag: String?, callback: () -> String) {
        if (DEBUG) v(tag, callback())
    }

    @JvmStatic
    fun w(tag: String?, content: String?) {
        if (DEBUG && content.isNullOrEmpty().not()) Log.w(tag, content.toString())
    }

    @JvmStatic
    inline fun w(tag: String?, callback: () -> String) {
        if (DEBUG) w(tag, callback())
    }

    @JvmStatic
    fun d(tag: String?, content: String?, t: Throwable?) {
        if (DEBUG && content.isNullOrEmpty().not()) Log.d(tag, content.toString(), t)
    }

    @JvmStatic
    fun e(tag: String?, content: String?, t: Throwable?) {
        if (DEBUG && content.isNullOrEmpty().not()) Log.e(tag, content.toString(), t)
    }

    @JvmStatic
    fun w(tag: String?, t: Throwable?) {
        // This overload has no content, so it checks that t is non-null instead.
        if (DEBUG && t != null) Log.w(tag, t)
    }

    @JvmStatic
    fun w(tag: String?, content: String?,t: Throwable?) {
        if (DEBUG && content.isNullOrEmpty().not()) Log.w(tag, content, t)
    }

}
