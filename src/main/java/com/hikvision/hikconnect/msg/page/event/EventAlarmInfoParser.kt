package com.hikvision.hikconnect.msg.page.event

import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfo
import com.hikvision.hikconnect.sdk.alarm.AlarmType

/**
 * Reads display details of an event message for the list row and the detail view.
 */
object EventAlarmInfoParser {

    /**
     * The list icon of the message's alarm type (alarmTypeId, as read from the alarm).
     */
    @JvmStatic
    fun getAlarmIconResId(alarm: AlarmLogInfo, alarmTypeId: Int): Int {
        return AlarmType.getAlarmTypeById(alarmTypeId).drawableResId
    }
}
