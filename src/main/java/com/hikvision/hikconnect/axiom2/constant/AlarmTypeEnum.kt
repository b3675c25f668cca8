package com.hikvision.hikconnect.axiom2.constant

import com.hikvision.hikconnect.axiom2.R

/**
 * Alarm kinds an output module scenario can follow (the alarmType values), with their names.
 */
enum class AlarmTypeEnum(val type: String, val stringId: Int) {
    ZoneAlarm("zoneAlarm", R.string.ax2_alarm_type_zone_alarm),
    ZoneAlarmAndTamper("zoneAlarmAndTamper", R.string.ax2_alarm_type_zone_alarm_and_tamper),
    Tamper("tamper", R.string.ax2_alarm_type_tamper),
    Panic("panic", R.string.ax2_alarm_type_panic),
    Duress("duress", R.string.ax2_alarm_type_duress);

    companion object {
        fun fromType(type: String?): AlarmTypeEnum? = values().firstOrNull { it.type == type }
        fun form(type: String?): AlarmTypeEnum? = fromType(type)
    }
}
