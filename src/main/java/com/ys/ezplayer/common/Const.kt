package com.ys.ezplayer.common

object Const {

    const val TAG = "PlayerComponent"

    const val SECOND = 1000L
    /**
     * Millisecond units: MINUTE = 60000, HOUR = 3600000, DAY = 86400000.
     */
    const val MINUTE = 60 * SECOND
    const val HOUR = 60 * MINUTE
    const val DAY = 24 * HOUR

    @JvmStatic
    val versionName: String by lazy { loadVersionName() }
}
