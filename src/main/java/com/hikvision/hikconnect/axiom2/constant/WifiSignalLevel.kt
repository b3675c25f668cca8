/*
 * Maps a nullable level number to one of five signal drawables through fromLevel.
 */
package com.hikvision.hikconnect.axiom2.constant

import com.hikvision.hikconnect.axiom2.R

enum class WifiSignalLevel(val resId: Int) {
    NONE(R.drawable.axiom2_status_signal_0),
    LEVEL_1(R.drawable.axiom2_status_signal_1),
    LEVEL_2(R.drawable.axiom2_status_signal_2),
    LEVEL_3(R.drawable.axiom2_status_signal_3),
    LEVEL_4(R.drawable.axiom2_status_signal_4),
    ;

    companion object {
        /**
         * Null, zero and negative values give NONE; 4 or more gives LEVEL_4, so 7 shows full bars;
         * 1 to 3 map one to one.
         */
        fun fromLevel(level: Int?): WifiSignalLevel {
            return when {
                level == null -> NONE
                level >= 4 -> LEVEL_4
                level == 3 -> LEVEL_3
                level == 2 -> LEVEL_2
                level == 1 -> LEVEL_1
                else -> NONE
            }
        }
    }
}
