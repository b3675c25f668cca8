/*
 * Serializable record for one channel of a grouped device, holding enter and exit counts, an
 * online flag and an expiry value.
 */
package com.hikvision.hikconnect.flow.control.group.entity

import java.io.Serializable

class FlowGroupDeviceChannelEntity : Serializable {
    var channelNo: Int = 0
    var channelName: String = ""
    var enter: Int = 0
    var exit: Int = 0
    var online: Boolean = false
    var expired: Int = 0
    var inIsIn: Boolean = false
}
