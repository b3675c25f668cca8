/*
 * Identifies which Android process the code runs in by matching the current pid's process name
 * against the name each constant carries. The result is resolved once, on first access of
 * CURRENT_PROCESS. On API 22 and later the name comes from /proc/<pid>/cmdline; on older versions
 * it comes from the ActivityManager's running-process list, reached through AppManager's
 * application. A failed lookup or an unmatched name yields UNKNOWN.
 */
package com.hikvision.hikconnect.sdk.constant

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.TextUtils
import com.hikvision.hikconnect.sdk.main.AppManager
import com.hikvision.hikconnect.sdk.util.LogUtil
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

enum class AppProcess(private val processName: String) {

    UNKNOWN(""),
    MAIN("com.elvoro.alkamdvs");

    companion object {
        private val TAG = AppProcess::class.simpleName

        @JvmStatic
        val CURRENT_PROCESS: AppProcess by lazy { detectCurrentProcess() }

        private fun readProcessName(pid: Int): String? {
            var reader: BufferedReader? = null
            return try {
                reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
                var processName = reader.readLine()

                if (!TextUtils.isEmpty(processName)) {
                    processName = processName.trim { it <= ' ' }
                }

                processName
            } catch (e: Exception) {
                LogUtil.error(TAG, "getProcessName fail. exception=$e")
                // The null falls through to UNKNOWN in detectCurrentProcess.
                null
            } finally {
                // A close failure is only logged, so it does not replace the name already
                // returned.
                try {
                    reader?.close()
                } catch (e: IOException) {
                    LogUtil.debugThrowable(TAG, e)
                }
            }
        }

        private fun detectCurrentProcess(): AppProcess {
            val pid = Process.myPid()
            val processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                LogUtil.debug(TAG, "do getProcessNameByCmd")
                readProcessName(pid)
            } else {
                LogUtil.debug(TAG, "do getProcessNameByAms")
                val am = AppManager.getInstance().application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // This is null when the list is null or has no entry for this pid.
                am.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
            }
            LogUtil.debug(TAG, "processName=$processName")
            // A null or empty name skips the scan and ends at UNKNOWN.
            if (!TextUtils.isEmpty(processName)) {
                for (appProcess in AppProcess.values()) {
                    if (appProcess.processName == processName) {
                        return appProcess
                    }
                }
            }
            return UNKNOWN
        }
    }
}
