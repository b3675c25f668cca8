/*
 * Wraps a '|' separated system configuration string and reads values by 1-based position. Missing,
 * empty or unparsable entries turn into 0 for ints and "" for strings, so callers never see an
 * exception. The split happens lazily, on first access.
 */
package com.hikvision.hikconnect.sdk.pre.model.config

import android.text.TextUtils

/**
 * 系统配置扩展类
 */
class SystemConfigExt(private val sysConf: String) {

    /** 按'|'分割的配置值 */
    private val configValues by lazy { sysConf.split('|') }


    /**
     * Maps 1-based positions to list indexes; for "a|b|c", position 3 gives "c", while positions 0
     * and 4 give "".
     */
    private fun getValue(position: Int): String {
        if (position <= 0 || position > configValues.size) {
            return ""
        }
        return configValues[position - 1]
    }

    /**
     * 根据位置取出int值
     */
    private fun getInt(pos: Int): Int {
        val value = getValue(pos)
        if (!TextUtils.isEmpty(value)) {
            return try {
                // Ints are clamped at 0, so "-5" gives 0, except that "-1" at position 50 is
                // mapped to 2 before the clamp.
                var num = value.toInt()

                // -1是特殊值
                if (pos == 50 && num == -1) num = 2

                Math.max(num, 0)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                0
            }
        }
        return 0
    }

    /**
     * 根据位置取出String值，-1为空
     */
    private fun getString(pos: Int): String {
        val value = getValue(pos)
        // The comparison is case-insensitive, but it only affects the literal "-1".
        return if (TextUtils.isEmpty(value) || value.equals("-1", true)) {
            ""
        } else value

    }

    /**
     * 获取无固定流超时时间
     */
    val streamStopTime: Int
        get() = getInt(7).toInt()

}
