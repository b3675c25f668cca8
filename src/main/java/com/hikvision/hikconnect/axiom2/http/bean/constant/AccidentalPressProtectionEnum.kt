/*
 * Maps accidental-press protection names from the device to display strings. getType matches the
 * constant name exactly and case-sensitively, and returns null for a null or unknown name.
 */
package com.hikvision.hikconnect.axiom2.http.bean.constant

import androidx.annotation.StringRes
import com.hikvision.hikconnect.axiom2.R

/**
 * 误按防护
 */
enum class AccidentalPressProtectionEnum(@StringRes val resId: Int) {
    double_(R.string.accidental_press_protection_double), delay(R.string.accidental_press_protection_delay), off(R.string.ax2_status_off);
    companion object {
        @JvmStatic
        fun getType(name: String?) : AccidentalPressProtectionEnum? {
            return values().firstOrNull { it.name == name }
        }
    }
}
