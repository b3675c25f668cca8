/*
 * Carries the selected zone alarm event time-interval filter value, read from the TimeCfg key into
 * a property named timeCfgCap.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class ZoneAlarmTimeFilterInfo : BaseResponseStatusResp() {
    @SerializedName("TimeCfg")
    var timeCfgCap: TimeCfgCap? = null

    class TimeCfgCap {
        var zoneAlarmEventTimeIntervalFilterCfg: Int? = null
    }
}
