/*
 * Gson response describing which values a public subsystem may take: ID options, linkage range,
 * method options and subsystem number range.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class PublicSubsystemCapResp:BaseResponseStatusResp() {
    class PublicSubsystemCap {
        var id: OptionNumberListResp? = null
        var enabled: Boolean? = null
        var subSystemNo: RangeResp? = null
        var method: OptionListResp? = null
        var linkageCommon: RangeResp? = null
    }

    /**
     * Gson matches this field on the key "publicSubSys" and the next one on "PublicSubSysCap". A
     * body that uses one key leaves the other field null, so a reader has to check both.
     */
    var publicSubSys: PublicSubsystemCap? = null

    @SerializedName("PublicSubSysCap")
    var publicSubSysC: PublicSubsystemCap? = null
}
