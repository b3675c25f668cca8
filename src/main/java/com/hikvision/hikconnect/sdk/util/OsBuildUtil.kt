/*
 * Checks whether Build.BRAND is exactly the lowercase string samsung.
 */
package com.hikvision.hikconnect.sdk.util

import android.os.Build

object OsBuildUtil {
    /**
     * 是否是Samsung手机
     */
    @JvmStatic
    fun isSamsung(): Boolean {
        return "samsung" == (Build.BRAND ?: "")
    }
}
