/*
 * Holds the log tag, millisecond time units and the lazily read app version name.
 */
package com.ys.ezplayer.common

import android.content.pm.PackageManager

object Const {

    const val TAG = "PlayerComponent"

    const val SECOND = 1000L
    const val MINUTE = 60 * SECOND
    const val HOUR = 60 * MINUTE
    const val DAY = 24 * HOUR

    /**
     * Read once on first access; GlobalHolder.application must already be set, or the lateinit
     * read throws.
     */
    @JvmStatic
    val versionName: String by lazy { loadVersionName() }

    /** 应用的版本名，取不到时为空串 */
    private fun loadVersionName(): String {
        val application = GlobalHolder.application
        return try {
            application.packageManager.getPackageInfo(application.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
