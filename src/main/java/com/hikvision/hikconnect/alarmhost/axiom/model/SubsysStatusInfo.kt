/*
 * Mutable tree node for a subsystem: nested subsystem, zone and extension-device lists, a depth
 * level starting at 1, and armed, bypassed, fault and alarm flags.
 */
package com.hikvision.hikconnect.alarmhost.axiom.model

import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomExtDeviceInfo
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusInfo

class SubsysStatusInfo {
    /**
     * Starts at -1.
     */
    var subsysId = -1
    var name: String? = null
    var checked = false
    var subsysList: List<SubsysStatusInfo>? = null
    var zoneList: List<ZoneStatusInfo>? = null
    var extDeviceList: List<AxiomExtDeviceInfo>? = null
    var level = 1
    var armed = false
    var bypassed = false
    var fault = false
    var status = 0
    var alarming = false
}
