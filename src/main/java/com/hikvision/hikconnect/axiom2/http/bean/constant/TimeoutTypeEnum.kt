/*
 * Pairs the two timeout names with display strings. getType matches a name exactly against the two
 * constants and returns null for null or any other text.
 */
package com.hikvision.hikconnect.axiom2.http.bean.constant

import androidx.annotation.StringRes
import com.hikvision.hikconnect.axiom2.R

/**
 * 超时
 */
enum class TimeoutTypeEnum(@StringRes val resId: Int) {
    tigger(R.string.time_out_type_trigger), recover(R.string.time_out_type_recover);
    companion object {
        @JvmStatic
        fun getType(name: String?) : TimeoutTypeEnum? {
            return values().firstOrNull { it.name == name }
        }
    }

}
