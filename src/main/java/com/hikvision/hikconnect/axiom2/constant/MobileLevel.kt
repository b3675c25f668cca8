package com.hikvision.hikconnect.axiom2.constant

import com.hikvision.hikconnect.axiom2.R

/**
 * Mobile network signal icon for the hub's signal level (0 none to 5 full).
 */
enum class MobileLevel(val level: Int, val resId: Int) {
    LEVEL_0(0, R.drawable.ax2_mobile_signal_0),
    LEVEL_1(1, R.drawable.ax2_mobile_signal_1),
    LEVEL_2(2, R.drawable.ax2_mobile_signal_2),
    LEVEL_3(3, R.drawable.ax2_mobile_signal_3),
    LEVEL_4(4, R.drawable.ax2_mobile_signal_4),
    LEVEL_5(5, R.drawable.ax2_mobile_signal_5);

    companion object {
        /** Levels outside 0-5 are clamped; a missing level shows no signal. */
        fun fromLevel(level: Int?): MobileLevel {
            val clampedLevel = (level ?: 0).coerceIn(0, 5)
            return values().first { it.level == clampedLevel }
        }
    }
}
