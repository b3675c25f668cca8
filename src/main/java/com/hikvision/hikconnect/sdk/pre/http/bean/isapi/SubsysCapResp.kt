/*
 * Models a capability reply: a status response wrapping one nested SubsysCap object of ranges and
 * options, with every field nullable so missing keys stay null.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.axiom2.http.bean.RangeResp
import com.hikvision.hikconnect.axiom2.http.bean.OptionListResp

class SubsysCapResp : BaseResponseStatusResp() {

    var SubSysCap: SubsysCap? = null

    class SubsysCap {
        var id: RangeResp? = null
        var zoneNo: RangeResp? = null
        var linkageZones: RangeResp? = null
        var enabled : Boolean? = null
        var method : OptionListResp? =  null
        var publicNum :Int? = null
    }

}
