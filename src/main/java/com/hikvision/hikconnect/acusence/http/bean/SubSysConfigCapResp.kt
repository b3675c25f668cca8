/*
 * Capability reply for subsystem settings: under "SubSysCap", each setting has its allowed numeric
 * range or option list.
 */
package com.hikvision.hikconnect.acusence.http.bean

import com.google.gson.annotations.SerializedName

class SubSysConfigCapResp : BaseResponseStatusResp() {

    @SerializedName("SubSysCap")
    var subSysCap: SubSysCap? = null

    class SubSysCap {
        var id: MinMaxInt? = null
        var name: MinMaxInt? = null
        /**
         * Kept as a raw string here, while SubSysConfigResp reads enabled as a Boolean.
         */
        var enabled: String? = null
        var linkageZones: MinMaxInt? = null
        var zoneNo: MinMaxInt? = null
        var method: OptionStringList? = null
    }
}
