/*
 * Serializable flow group record holding ids, site details, the current count, threshold, offset,
 * a push-alarm flag that defaults to true, and an optional device list.
 */
package com.hikvision.hikconnect.flow.control.group.entity

import java.io.Serializable

class FlowGroupEntity : Serializable {
    var groupId: String = ""
    var ezvizGroupId: String = ""
    var siteId: String = ""
    var groupName: String = ""
    var currentNum: Int = 0
    var enabled: Boolean = false
    var pushAlarm: Boolean = true
    var siteName: String = ""
    var deviceList: ArrayList<FlowGroupDeviceEntity>? = null
    var threshold: Int = 0
    var offset: Int = 0
}
