/*
 * Event carrying one AlarmLogInfoEx, which is fixed when the event is built.
 */
package com.hikvision.hikconnect.sdk.eventbus

import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx

class ItemMessageCompleteEvent(val alarmLogInfo: AlarmLogInfoEx)
