/*
 * Adds a smoke type to the base detector settings; copy() fills the inherited fields through
 * super.copy, then copies smokeType.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class WirelessSmokeItem : BaseDetectorItem(){
    var smokeType: String? = null

    open fun copy() : WirelessSmokeItem{
        val copy = WirelessSmokeItem()
        super.copy(copy)
        copy.smokeType = smokeType
        return copy
    }
}
