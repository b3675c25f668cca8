/*
 * Maps a numeric signal strength to the drawable for its signal bars.
 */
package com.hikvision.hikconnect.alarmhost.axiom.constant

import com.hikvision.hikconnect.alarmhost.R

enum class SignalLevel(val resId: Int) {

    NONE(R.drawable.icon_axiom_signal_3_0),
    LEVEL_1(R.drawable.icon_axiom_signal_3_1),
    LEVEL_2(R.drawable.icon_axiom_signal_3_2),
    LEVEL_3(R.drawable.icon_axiom_signal_3_3),
    LEVEL_4(R.drawable.signal_5);

    companion object {
        /**
         * Only exact 0 gives NONE; 1–80 gives LEVEL_1, 81–120 LEVEL_2, anything higher LEVEL_3.
         * Negatives also give LEVEL_1, and 100 gives LEVEL_2.
         */
        fun fromSignalStrength(signalStrenght: Int): SignalLevel {
            when {
                signalStrenght == 0 -> return NONE
                signalStrenght <= 80 -> return LEVEL_1
                signalStrenght <= 120 -> return LEVEL_2
            }
            return LEVEL_3
        }
    }

}
