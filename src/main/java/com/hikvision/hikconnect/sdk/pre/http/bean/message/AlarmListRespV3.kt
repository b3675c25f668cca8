/*
 * Holds one page of alarm log entries together with its offset, limit, total count and whether
 * more pages follow.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.message

import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx

class AlarmListRespV3 {
    var offset = 0
    var totalResults = 0
    var limit = 0
    var hasNext = false
    var alarms: List<AlarmLogInfoEx>? = null
}
