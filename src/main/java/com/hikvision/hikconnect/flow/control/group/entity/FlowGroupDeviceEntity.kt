/*
 * Serializable device within a group, holding its serial, name, config permission and an optional
 * channel list.
 */
package com.hikvision.hikconnect.flow.control.group.entity

import java.io.Serializable

class FlowGroupDeviceEntity : Serializable {
    var deviceSerial: String = ""
    var deviceName: String = ""
    var configPermission: Boolean = false
    var channelList: ArrayList<FlowGroupDeviceChannelEntity>? = null
}
