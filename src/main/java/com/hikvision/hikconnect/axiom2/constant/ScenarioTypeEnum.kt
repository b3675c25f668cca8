/*
 * Pairs each scenario constant with its lowercase type text and a string resource id for display;
 * fromType turns type text back into a constant.
 */
package com.hikvision.hikconnect.axiom2.constant

import com.hikvision.hikconnect.axiom2.R

enum class ScenarioTypeEnum(val type: String, val stringId: Int, ) {
    Alarm("alarm", R.string.host_alarm),
    Schedule ("schedule", R.string.ax2_module_schedule),
    Arm ("arm", R.string.action_arm),
    Disarm ("disarm", R.string.action_disaclarm),
    ClearAlarm ("clearAlarm", R.string.ax2_silent_alarm),
    Fault ("fault", R.string.zone_status_breakdown),
    Manual("manual", R.string.hand_mapping);

    companion object {
        /**
         * Linear search that matches type case-sensitively; null or unknown text returns null.
         */
        fun fromType(type: String?): ScenarioTypeEnum? {
            for (i in values()) {
                if (i.type == type) {
                    return i
                }
            }
            return null
        }
    }
}
