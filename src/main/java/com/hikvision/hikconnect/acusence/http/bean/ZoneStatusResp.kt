/*
 * Zone status reply whose "ZoneList" items each wrap one Zone with a status string and subsystem
 * number.
 */
package com.hikvision.hikconnect.acusence.http.bean

import com.google.gson.annotations.SerializedName

class ZoneStatusResp : BaseResponseStatusResp() {

    @SerializedName("ZoneList")
    var zoneList: MutableList<ZoneListItem>? = null

    class ZoneListItem {
        @SerializedName("Zone")
        var zone: Zone? = null
    }

    class Zone {
        var id: Int? = null
        /**
         * Named name here but zoneName in ZoneConfigResp.Zone, so the JSON keys differ.
         */
        var name: String? = null
        var status: String? = null//防区状态
        var subSystemNo: Int? = null
    }
}
