package com.hikvision.hikconnect.devicesetting.widget

import com.hikvision.hikconnect.devicesetting.R

/**
 * The device's work (power consumption) modes: the value the ISAPI devWorkMode field carries, and
 * the title and description the selection list shows.
 */
enum class ConsumptionModeEnum(val value: String, val titleRes: Int, val valueRes: Int) {
    SLEEP_WAKEUP("sleepOrWakeup", R.string.device_setting_consumption_mode_snap, R.string.device_setting_consumption_mode_snap_desc),
    LOW_POWER("lowPowerConsumption", R.string.device_setting_consumption_mode_low, R.string.device_setting_consumption_mode_low_desc),
    FULL_POWER("fullPowerConsumption", R.string.device_setting_consumption_mode_full, R.string.device_setting_consumption_mode_full_desc);

    companion object {
        /**
         * The mode whose value is [value]; null for a value no mode carries.
         */
        @JvmStatic
        fun fromValue(value: String?): ConsumptionModeEnum? = values().firstOrNull { it.value == value }
    }
}
