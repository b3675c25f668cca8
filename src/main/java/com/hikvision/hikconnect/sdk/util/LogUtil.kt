/*
 * Wraps android.util.Log behind many static entry points, most of which delegate to a print method
 * for their level. Every output path checks enabled, which is fixed at false, so as written
 * nothing reaches Logcat. The message-taking variants also skip null or empty content, and the
 * lambda variants only build their string when enabled is true. printJson pretty-prints JSON text
 * and then logs it line by line through printDebug.
 */
package com.hikvision.hikconnect.sdk.util

import android.text.TextUtils
import android.util.Log

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object LogUtil {

    /**
     * As a val set to false, this turns every method below into a no-op, including lambda
     * evaluation and JSON formatting.
     */
    private val enabled: Boolean = false

    @JvmStatic
    fun debug(tag: String?, content: String?) {
        printDebug(tag, content)
    }

    @JvmStatic
    fun printDebug(tag: String?, content: String?) {
        // Null or empty content is dropped, which also means the !! below cannot throw.
        if (enabled && !TextUtils.isEmpty(content)) {
            Log.d(tag, content!!)
        }
    }

    @JvmStatic
    fun debugLazy(tag: String?, action: () -> String) {
        // Checking enabled before invoke means the lambda, and any string building inside it,
        // never runs while logging is off.
        if (enabled) {
            printDebug(tag, action.invoke())
        }
    }

    @JvmStatic
    fun error(tag: String?, content: String?) {
        printError(tag, content)
    }

    @JvmStatic
    fun printError(tag: String?, content: String?) {
        if (enabled && !TextUtils.isEmpty(content)) {
            Log.e(tag, content!!)
        }
    }

    @JvmStatic
    fun info(tag: String?, content: String?) {
        printInfo(tag, content)
    }

    @JvmStatic
    fun printInfo(tag: String?, content: String?) {
        if (enabled && !TextUtils.isEmpty(content)) {
            Log.i(tag, content!!)
        }
    }

    @JvmStatic
    fun verbose(tag: String?, content: String?) {
        if (enabled && !TextUtils.isEmpty(content)) {
            Log.v(tag, content!!)
        }
    }

    @JvmStatic
    fun warn(tag: String?, content: String?) {
        printWarn(tag, content)
    }

    @JvmStatic
    fun printWarn(tag: String?, content: String?) {
        if (enabled && !TextUtils.isEmpty(content)) {
            Log.w(tag, content!!)
        }
    }

    /**
     * 传递一个lambda, 要求调用者保证返回一个String结果
     */
    @JvmStatic
    fun warnLazy(tag: String?, action: () -> String) {
        // Same lazy guard as debugLazy, but the result is written at warn level.
        if (enabled) {
            printWarn(tag, action.invoke())
        }
    }

    @JvmStatic
    fun debugWithThrowable(tag: String?, content: String?, t: Throwable) {
        printDebugWithThrowable(tag, content, t)
    }

    @JvmStatic
    fun printDebugWithThrowable(tag: String?, content: String?, t: Throwable) {
        if (enabled && !TextUtils.isEmpty(content)) {
            Log.d(tag, content!!, t)
        }
    }

    @JvmStatic
    fun errorWithThrowable(tag: String?, content: String?, t: Throwable) {
        printErrorWithThrowable(tag, content, t)
    }

    @JvmStatic
    fun printErrorWithThrowable(tag: String?, content: String?, t: Throwable) {
        if (enabled && !TextUtils.isEmpty(content)) {
            Log.e(tag, content!!, t)
        }
    }

    @JvmStatic
    fun debugThrowable(tag: String?, t: Throwable) {
        // This routes to warnThrowable, so despite the debug name the throwable is written at warn
        // level.
        warnThrowable(tag, t)
    }

    @JvmStatic
    fun warnWithThrowable(tag: String?, content: String?, t: Throwable) {
        if (enabled && !TextUtils.isEmpty(content)) {
            Log.w(tag, content!!, t)
        }
    }

    @JvmStatic
    fun warnThrowable(tag: String?, t: Throwable?) {
        // Unlike the content variants, this guards on the throwable itself and logs only its stack
        // trace.
        if (enabled && t != null) {
            Log.w(tag, t)
        }
    }

    /**
     * The short aliases from here on add no behavior; each forwards its arguments unchanged to one
     * of the methods above.
     */
    @JvmStatic
    fun d(tag: String?, content: String?) = printDebug(tag, content)

    @JvmStatic
    fun i(tag: String?, content: String?) = printInfo(tag, content)

    @JvmStatic
    fun e(tag: String?, content: String?) = printError(tag, content)

    @JvmStatic
    fun w(tag: String?, content: String?, t: Throwable) = warnWithThrowable(tag, content, t)

    @JvmStatic
    fun print(tag: String?, content: String?) = printDebug(tag, content)

    @JvmStatic
    fun trace(tag: String?, content: String?) = verbose(tag, content)

    @JvmStatic
    fun log(tag: String?, content: String?) = printDebug(tag, content)

    @JvmStatic
    fun log(tag: String?, action: () -> String) = debugLazy(tag, action)

    @JvmStatic
    fun logDebug(tag: String?, action: () -> String) = debugLazy(tag, action)

    @JvmStatic
    fun logInfo(tag: String?, content: String?) = printInfo(tag, content)

    @JvmStatic
    fun printThrowable(tag: String?, t: Throwable?) = warnThrowable(tag, t)

    @JvmStatic
    fun printException(tag: String?, t: Throwable?) = warnThrowable(tag, t)

    /**
     * 转tag
     */
    @JvmStatic
    fun buildTag(cls: Class<*>): String {
        // For a class named Foo this yields Androidpn_Foo; simpleName is empty for anonymous
        // classes, which leaves only the prefix.
        return "Androidpn_" + cls.simpleName
    }

    /**
     * 格式化JSON后按行打印
     */
    @JvmStatic
    fun printJson(tag: String?, text: String) {
        // Returning before parsing means disabled logging costs no JSON work.
        if (!enabled) return

        val SEPARATOR = System.getProperty("line.separator")
        var message = if (text.isNotEmpty()) text else ""

        var result = message
        try {
            // Only text starting with { or [ is parsed, and toString(4) indents each nested level
            // by four spaces.
            if (result.startsWith("{")) {
                val jsonObject = JSONObject(result)
                result = jsonObject.toString(4)
            } else if (result.startsWith("[")) {
                val jsonArray = JSONArray(result)
                result = jsonArray.toString(4)
            }
        } catch (e: JSONException) {
        }

        // Malformed JSON throws JSONException, which is swallowed, so the raw text is printed
        // unchanged. The leading separator makes the first printed line a bare border; for
        // example, {"a":1} prints ║ , ║ {, ║     "a": 1 and ║ }.
        message = SEPARATOR + result
        val lines = message.split(SEPARATOR ?: "")
        for (line in lines) {
            // The ║ prefix keeps even blank lines non-empty, so printDebug does not drop them.
            printDebug(tag, "║ $line")
        }
    }

}
