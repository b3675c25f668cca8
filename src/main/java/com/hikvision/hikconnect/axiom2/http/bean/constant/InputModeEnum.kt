/*
 * Maps input-mode names to display strings. getType returns null when the name is null or matches
 * no constant, since the comparison is exact.
 */
package com.hikvision.hikconnect.axiom2.http.bean.constant

import androidx.annotation.StringRes
import com.hikvision.hikconnect.axiom2.R

/**
 * 输入方式
 */
enum class InputModeEnum(@StringRes val resId: Int) {
    normalOpen(R.string.ax2_mc_open), normalClose(R.string.ax2_mc_closed), customize(R.string.external_contact_type_custom), tamper(R.string.ax2_mc_tamper);
    companion object {
        @JvmStatic
        fun getType(name: String?) : InputModeEnum? {
            return values().firstOrNull { it.name == name }
        }
    }

}
