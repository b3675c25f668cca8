/*
 * Holds one channel's number, display name, online flag and expiry code.
 */
package com.hikvision.hikconnect.flow.control.group.model

class FlowGroupDeviceChannelModel {
    var channelNo: Int = 0
    var channelName: String = ""
    var online: Boolean = false
    var expired:Int = 0
}
