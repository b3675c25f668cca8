/*
 * Wraps android.util.Log so that every call first checks loggable, which reads the log flag of
 * DeviceManager.initParam afresh on each call. The string overloads also drop null or empty
 * messages. The lambda overloads build the message only when logging is on, then pass it to the
 * string overload of the same level.
 */
package com.ys.devicemgr.util

import android.text.TextUtils
import android.util.Log
import com.ys.devicemgr.DeviceManager

/**
 * ==============================
 * <p>
 * Description: 日志工具类,全部都已依赖DeviceManager.InitParam的log参数来控制日志的打印日志
 */
object LogHelper {
    @JvmStatic fun d(tag: String?, content: String?) {
        // The !! is reached only after isEmpty has rejected null, so it cannot throw here.
        if (loggable && !TextUtils.isEmpty(content)) {
            Log.d(tag, content!!)
        }
    }

    /**
     * The lambda runs only when logging is on, and its result still has to pass the empty check in
     * d(tag, content).
     */
    @JvmStatic fun d(tag: String?, callback: () -> String) {
        if (loggable) {
            d(tag, callback())
        }
    }

    @JvmStatic  fun e(tag: String?, content: String?) {
        if (loggable && !TextUtils.isEmpty(content)) {
            Log.e(tag, content!!)
        }
    }

    @JvmStatic fun e(tag: String?, callback: () -> String) {
        if (loggable) {
            e(tag, callback())
        }
    }

    @JvmStatic fun i(tag: String?, content: String?) {
        if (loggable && !TextUtils.isEmpty(content)) {
            Log.i(tag, content!!)
        }
    }

    @JvmStatic fun i(tag: String?, callback: () -> String) {
        if (loggable) {
            i(tag, callback())
        }
    }

    @JvmStatic fun v(tag: String?, content: String?) {
        if (loggable && !TextUtils.isEmpty(content)) {
            Log.v(tag, content!!)
        }
    }

    @JvmStatic fun v(tag: String?, callback: () -> String) {
        if (loggable) {
            v(tag, callback())
        }
    }

    @JvmStatic  fun w(tag: String?, content: String?) {
        if (loggable && !TextUtils.isEmpty(content)) {
            Log.w(tag, content!!)
        }
    }

    @JvmStatic fun w(tag: String?, callback: () -> String) {
        if (loggable) {
            w(tag, callback())
        }
    }

    /**
     * Only the message gates this call; t may be null and is passed to Log as is.
     */
    @JvmStatic fun d(tag: String?, content: String?, t: Throwable?) {
        if (loggable && !TextUtils.isEmpty(content)) {
            Log.d(tag, content!!, t)
        }
    }

    @JvmStatic fun e(tag: String?, content: String?, t: Throwable?) {
        if (loggable && !TextUtils.isEmpty(content)) {
            Log.e(tag, content!!, t)
        }
    }

    @JvmStatic fun w(tag: String?, t: Throwable?) {
        // With no message to fall back on, a null throwable is skipped because there would be
        // nothing to print.
        if (loggable && t != null) {
            Log.w(tag, t)
        }
    }

    @JvmStatic fun w(tag: String?, content: String?, t: Throwable?) {
        if (loggable && !TextUtils.isEmpty(content)) {
            Log.w(tag, content!!, t)
        }
    }

    private val loggable: Boolean
        /**
         * 获取日志打印开关
         *
         * @return true:打印;false:不打印
         */
        get() = DeviceManager.initParam.log
}
