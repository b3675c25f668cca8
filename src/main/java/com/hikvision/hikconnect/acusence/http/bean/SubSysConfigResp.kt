/*
 * Subsystem configuration reply whose "List" holds items, each wrapping one SubSys under "SubSys".
 */
package com.hikvision.hikconnect.acusence.http.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SubSysConfigResp : BaseResponseStatusResp() {
    @SerializedName("List")
    var list: MutableList<SubSysItem>? = null

    class SubSysItem {
        @SerializedName("SubSys")
        var subSys: SubSys? = null  // id: 子系统的id ， name: 子系统名称， enabled：是否启用子系统
    }

    /**
     * Only SubSys is Serializable; the item wrapper and reply are not, so only single subsystems
     * can be serialized as Java objects.
     */
    class SubSys : Serializable {
        var id: Int? = null
        var enabled: Boolean? = null
        var linkageZones: List<Int>? = null// 【array】
        var name: String? = null
    }
}
