/*
 * Each element of the "List" array is parsed as a PublicSubsystemInfoReq wrapping one subsystem.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.google.gson.annotations.SerializedName

class PublicSubsystemInfoResp : BaseResponseStatusResp() {
    @SerializedName("List")
    public var list: List<PublicSubsystemInfoReq>? = null
}
