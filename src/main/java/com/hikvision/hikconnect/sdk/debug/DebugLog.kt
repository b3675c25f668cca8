/*
 * Writes debug events as JSON lines, one file per systemName, under a DebugLog folder in the app
 * directory. Each log call returns at once and does the write on a GlobalScope coroutine, holding
 * the DebugLog object's lock so two events never interleave inside one file. Any failure while
 * serializing or writing is swallowed, so a lost event leaves no trace.
 */
package com.hikvision.hikconnect.sdk.debug

import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

internal object DebugLog {
    /**
     * Built on first use of DebugLog; the mkdirs result is ignored, so a folder that cannot be
     * created only shows up later as a swallowed write error.
     */
    private val dir = run {
        val appDir = LocalInfo.getInstance().appDirectory
        File(File(appDir, "DebugLog").toString()).also {
            it.mkdirs()
        }
    }

    fun log(event: BaseDebugEvent) {
        GlobalScope.launch {
            synchronized(this@DebugLog) {
                try {
                    // systemName becomes the file name as is: systemName "Login" writes to
                    // DebugLog/Login.
                    val file = File(dir, event.systemName)
                    val data = JsonUtils.toJson3(event)
                    LogUtil.e("DebugLog", data)
                    // The trailing newline keeps one event per line in the file.
                    file.appendText(data + "\n")
                } catch (t: Throwable) {
                    // Ignore.
                }
            }
        }
    }
}
