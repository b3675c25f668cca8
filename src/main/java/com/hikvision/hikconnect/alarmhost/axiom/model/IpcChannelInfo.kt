package com.hikvision.hikconnect.alarmhost.axiom.model

/**
 * One camera channel number in the relate-channel list, and whether it is the checked one.
 */
class IpcChannelInfo {
    var channelNo: Int = 0
    var checked: Boolean = false
}
