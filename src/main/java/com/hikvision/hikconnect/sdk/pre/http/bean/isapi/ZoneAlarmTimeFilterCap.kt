/*
 * Gson model for a capability response: JSON key TimeCfgCap yields the allowed interval options as
 * an OptionNumberListResp, alongside the inherited status fields.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.axiom2.http.bean.OptionNumberListResp

import com.google.gson.annotations.SerializedName

/**
 * HC Device CapAbility ZoneAlarmTimeFilterResp
 */
class ZoneAlarmTimeFilterCap : BaseResponseStatusResp() {
    @SerializedName("TimeCfgCap")
    var timeCfgCap: TimeCfgCap? = null
    class TimeCfgCap {
        var zoneAlarmEventTimeIntervalFilterCfg: OptionNumberListResp? = null
    }
}
