/*
 * Subsystem status reply whose "SubSysList" items each wrap one SubSys with its enabled, arming
 * and alarm state.
 */
package com.hikvision.hikconnect.acusence.http.bean

import com.google.gson.annotations.SerializedName

class SubSysStatusResp : BaseResponseStatusResp() {
    /**
     * The JSON key is "SubSysList", unlike "List" in the config reply, though both Kotlin fields
     * are named list.
     */
    @SerializedName("SubSysList")
    var list: MutableList<SubSysItem>? = null

    class SubSysItem {
        @SerializedName("SubSys")
        var subSys: SubSys? = null
    }

    class SubSys {
        var id: Int? = null
        var name: String? = null
        var enabled: Boolean? = null
        var arming: String? = null// 布防状态
        var alarm: Boolean? = null
    }
}
