/*
 * Request body listing subsystems, each wrapped in a SubSys item carrying id and armType.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class ArmReq {
    var SubSysList: List<ArmSubSysListItem>? = null

    class ArmSubSys {
        var id: Int? = null
        var armType: String? = null
    }

    class ArmSubSysListItem {
        var SubSys: ArmSubSys? = null
    }
}
