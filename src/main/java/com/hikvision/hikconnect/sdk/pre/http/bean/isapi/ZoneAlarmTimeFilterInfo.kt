/*
 * Gson model for the configured filter: JSON key TimeCfg, stored in timeCfgCap, holds one integer
 * interval value.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.google.gson.annotations.SerializedName

/**
 * HC Device Info ZoneAlarmTimeFilterResp
 */
class ZoneAlarmTimeFilterInfo : BaseResponseStatusResp() {
    @SerializedName("TimeCfg")
    var timeCfgCap: TimeCfgCap? = null
    class TimeCfgCap {
        var zoneAlarmEventTimeIntervalFilterCfg: Int? = null
    }
}
