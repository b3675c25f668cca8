/*
 * Single-zone configuration reply under "Zone". ZoneConfigReq reuses the same Zone type as its
 * payload.
 */
package com.hikvision.hikconnect.acusence.http.bean

import com.google.gson.annotations.SerializedName

class ZoneConfigResp : BaseResponseStatusResp() {
    @SerializedName("Zone")
    var zone: Zone? = null

    class Zone {
        var id: Int? = null   // 防区编号
        var zoneName: String? = null
        var subSystemNo: Int? = null
        var enable: Boolean? = null// bool ,启用/禁用防区
        var silentEnabled: Boolean? = null
        var stayAwayEnabled: Boolean? = null
        var lightAlarmEnabled: Boolean? = null// 是否启用轻量联动

        /**
         * 深拷贝
         * */
        fun copy(): Zone {
            // Every field is an immutable value, so copying field by field gives an independent
            // zone. A new field must be added here, or copies will lose it.
            val zone = Zone()
            zone.id = this.id
            zone.enable = this.enable
            zone.zoneName = this.zoneName
            zone.subSystemNo = this.subSystemNo
            zone.stayAwayEnabled = this.stayAwayEnabled
            zone.silentEnabled = this.silentEnabled
            zone.lightAlarmEnabled = this.lightAlarmEnabled
            return zone
        }
    }
}
