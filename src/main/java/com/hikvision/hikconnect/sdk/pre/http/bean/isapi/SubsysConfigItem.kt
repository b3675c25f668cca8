/*
 * Wraps one subsystem's settings in a SubSys object; only the inner object is Serializable, not
 * this wrapper.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi


import java.io.Serializable

class SubsysConfigItem {
    var SubSys: SubsysConfigInfo? = null

    class SubsysConfigInfo : Serializable {
        var enabled: Boolean? = null
        var id: Int? = null
        var name: String? = null
        var linkageZones: List<Int>? = null
    }
}
