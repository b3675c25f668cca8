/*
 * Public subsystem entry with an id, an enabled flag and a list of linked subsystem numbers,
 * nested under the key "PublicSubSys".
 */
package com.hikvision.hikconnect.axiom2.http.bean

class PublicSubsystemInfoReq:BaseResponseStatusResp() {
    class PublicSubsystemInfo {
        var id: Int? = null
        var enabled: Boolean? = null
        var linkageCommon: List<Int>? = null
    }

    /**
     * The capitalised field name is also the JSON key, because no SerializedName is given.
     */
    var PublicSubSys: PublicSubsystemInfo? = null
}
