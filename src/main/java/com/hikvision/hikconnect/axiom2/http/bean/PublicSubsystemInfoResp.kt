/*
 * Gson response whose "List" array holds PublicSubsystemInfoReq entries, one per public subsystem.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class PublicSubsystemInfoResp:BaseResponseStatusResp() {

    @SerializedName("List")
    var list: List<PublicSubsystemInfoReq>? = null
}
