/*
 * Response body that wraps a single nullable filtered alarm record.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.message

import com.hikvision.hikconnect.sdk.pre.model.message.FilterAlarmInfo

class GetAlarmByIdResp {
    var alarm: FilterAlarmInfo? = null
}
