/*
 * Wraps android.util.Log behind one private enabled switch and skips null or empty messages. The
 * logInfo, logError and logWarning names simply delegate to info, error and warning. @JvmStatic
 * lets Java callers use every method as a static call.
 */
package com.hikvision.hikconnect.axiom2.util

import android.util.Log
import kotlin.jvm.JvmStatic

object LogUtil {
    /**
     * Constant false, so every method here returns before any Log call is made.
     */
    private val enabled = false

    @JvmStatic
    fun info(tag: String?, message: String?) {
        if (!enabled || message.isNullOrEmpty()) return
        Log.i(tag, message)
    }

    @JvmStatic
    fun debug(tag: String?, message: String?) {
        if (!enabled || message.isNullOrEmpty()) return
        Log.d(tag, message)
    }

    @JvmStatic
    fun verbose(tag: String?, message: String?) {
        if (!enabled || message.isNullOrEmpty()) return
        Log.v(tag, message)
    }

    @JvmStatic
    fun warning(tag: String?, message: String?) {
        if (!enabled || message.isNullOrEmpty()) return
        Log.w(tag, message)
    }

    @JvmStatic
    fun error(tag: String?, message: String?) {
        if (!enabled || message.isNullOrEmpty()) return
        Log.e(tag, message)
    }

    @JvmStatic
    fun error(tag: String?, message: String?, throwable: Throwable) {
        if (!enabled || message.isNullOrEmpty()) return
        Log.e(tag, message, throwable)
    }

    @JvmStatic
    fun warning(tag: String?, message: String?, throwable: Throwable) {
        if (!enabled || message.isNullOrEmpty()) return
        Log.w(tag, message, throwable)
    }


    @JvmStatic
    fun logInfo(tag: String?, message: String?) = info(tag, message)

    @JvmStatic
    fun logError(tag: String?, message: String?) = error(tag, message)

    @JvmStatic
    fun logWarning(tag: String?, message: String?) = warning(tag, message)
}
