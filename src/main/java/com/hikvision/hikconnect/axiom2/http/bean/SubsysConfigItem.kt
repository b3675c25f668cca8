/*
 * Holds one subsystem's configuration entry and turns it into the cached SubSysCacheInfo form.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.hikvision.hikconnect.axiom2.main.model.SubSysCacheInfo

class SubsysConfigItem {

    var SubSys: SubsysConfigInfo? = null

    class SubsysConfigInfo {

        var id: Int? = null
        var enabled: Boolean? = null
        var linkageZones: List<Int>? = null
        var name: String? = null

        fun convert(): SubSysCacheInfo {
            // A missing id falls back to 1 and a missing enabled to false; name and linkageZones
            // pass through as they are, possibly null.
            return SubSysCacheInfo(id ?: 1, enabled ?: false, name, linkageZones)
        }
    }

}
