package com.hikvision.hikconnect.axiom2.constant

import com.hikvision.hikconnect.axiom2.R

/**
 * Battery icon for a charge percentage: LEVEL_0 empty up to LEVEL_5 full.
 */
enum class BatteryLevelEnum(val resId: Int) {
    LEVEL_0(R.drawable.ax2_battery_level_0),
    LEVEL_1(R.drawable.ax2_battery_level_1),
    LEVEL_2(R.drawable.ax2_battery_level_2),
    LEVEL_3(R.drawable.ax2_battery_level_3),
    LEVEL_4(R.drawable.ax2_battery_level_4),
    LEVEL_5(R.drawable.ax2_battery_level_5);

    companion object {
        /** 0 shows empty; each further fifth (1-20, 21-40, ... 81-100) one bar more. */
        fun fromLevel(percent: Int?): BatteryLevelEnum {
            val p = percent ?: 0
            return when {
                p <= 0 -> LEVEL_0
                p <= 20 -> LEVEL_1
                p <= 40 -> LEVEL_2
                p <= 60 -> LEVEL_3
                p <= 80 -> LEVEL_4
                else -> LEVEL_5
            }
        }

        fun fromValue(percent: Int?): BatteryLevelEnum = fromLevel(percent)
    }
}
