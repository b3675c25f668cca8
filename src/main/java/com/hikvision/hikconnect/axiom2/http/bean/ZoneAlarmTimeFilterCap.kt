/*
 * Reports, under TimeCfgCap, the option list of allowed zone alarm event time-interval filter
 * values.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class ZoneAlarmTimeFilterCap : BaseResponseStatusResp() {
    @SerializedName("TimeCfgCap")
    var timeCfgCap: TimeCfgCap? = null

    class TimeCfgCap {
        var zoneAlarmEventTimeIntervalFilterCfg: OptionNumberListResp? = null
    }
}
