package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

/**
 * sub:被动红外探测器能力集
 *
 * @constructor Create empty Passive infrared detector cap resp
 */
class PassiveInfraredDetectorCapResp : BaseResponseStatusResp() {
    /**
     * Gson maps the capitalised JSON key onto this field; a missing key leaves it null.
     */
    @SerializedName("PassiveInfraredDetectorCap")
    var passiveInfraredDetectorCap: PassiveInfraredDetectorCap? = null
}
