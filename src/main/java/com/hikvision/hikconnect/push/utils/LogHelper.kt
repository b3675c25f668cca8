/*
 * Sends each message both to a fixed text file on external storage, via Utils.writeTxtToFile, and
 * to Logcat at debug, error or info level. The short d, e and i methods only forward to debugLog,
 * errorLog and infoLog, and all three share the isLoggable switch and the one file.
 */
package com.hikvision.hikconnect.push.utils

import android.text.TextUtils
import android.util.Log

object LogHelper {
        private val filePath = "/storage/emulated/0/EzvizSmart/log/"
        private val fileName = "push.txt"
        /**
         * Read on every call; setting it false stops both the file write and the Logcat output.
         */
        var isLoggable = true

        @JvmStatic
        fun d(tag: String?, content: String?) {
            debugLog(tag, content)
        }

        @JvmStatic
        fun e(tag: String?, content: String?) {
            errorLog(tag, content)
        }

        @JvmStatic
        fun i(tag: String?, content: String?) {
            infoLog(tag, content)
        }

        /**
         * debug日志
         */
        @JvmStatic
        fun debugLog(tag: String?, content: String?) {
            // Null or empty content is dropped, which is why the content!! below cannot fail; the
            // file is written before Logcat.
            if (isLoggable && !TextUtils.isEmpty(content)) {
                Utils.writeTxtToFile(content!!, filePath, fileName)
                Log.d(tag, content)
            }
        }

        /**
         * error日志
         */
        @JvmStatic
        fun errorLog(tag: String?, content: String?) {
            if (isLoggable && !TextUtils.isEmpty(content)) {
                Utils.writeTxtToFile(content!!, filePath, fileName)
                Log.e(tag, content)
            }
        }

        /**
         * info日志
         */
        @JvmStatic
        fun infoLog(tag: String?, content: String?) {
            if (isLoggable && !TextUtils.isEmpty(content)) {
                Utils.writeTxtToFile(content!!, filePath, fileName)
                Log.i(tag, content)
            }
        }
    }
