/*
 * Zone capability reply with ranges for id, name and subsystem number, and string flags for each
 * switch. It does not extend BaseResponseStatusResp, so it has no status fields.
 */
package com.hikvision.hikconnect.acusence.http.bean

import com.google.gson.annotations.SerializedName

class ZoneConfigCapResp {

    @SerializedName("ZonesCap")
    var zonesCap: ZoneCap? = null

    class ZoneCap {

        var id: MinMaxInt? = null   // [min, max], id: 防区编号   subSystemNo : 防区所属子系统
        var zoneName: MinMaxInt? = null
        var subSystemNo: MinMaxInt? = null
        var enable: String? = null// 启用/禁用防区
        var silentEnabled: String? = null// 静音防区
        var stayAwayEnabled: String? = null
        var lightAlarmEnabled: String? = null// 是否启用轻量联动
    }
}
