package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

/**
 * 防区状态返回实体
 */
class ZoneStatusInfoResp : BaseResponseStatusResp() {
    /**
     * 防区信息
     */
    @SerializedName("ZoneInfo")
    var zoneStatus: ZoneStatusInfo? = null
}
