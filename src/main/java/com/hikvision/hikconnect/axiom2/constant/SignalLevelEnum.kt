/*
 * Maps a raw signal number to one of four status drawables through fromSignal.
 */
package com.hikvision.hikconnect.axiom2.constant

import com.hikvision.hikconnect.axiom2.R

enum class SignalLevelEnum(val resId: Int) {
    NONE(resId = R.drawable.axiom2_signal_status_0),
    LEVEL_1(resId = R.drawable.axiom2_signal_status_1),
    LEVEL_2(resId = R.drawable.axiom2_signal_status_2),
    LEVEL_3(resId = R.drawable.axiom2_signal_status_3),
    ;

    companion object {
        /**
         * Zero gives NONE, 1 to 80 LEVEL_1, 81 to 120 LEVEL_2, and above 120 LEVEL_3, so 95 gives
         * LEVEL_2; negative values also fall to LEVEL_1.
         */
        fun fromSignal(signal: Int): SignalLevelEnum {
            return when {
                signal == 0 -> NONE
                signal <= 80 -> LEVEL_1
                signal <= 120 -> LEVEL_2
                else -> LEVEL_3

            }
        }
    }
}
