package com.hikvision.hikconnect.axiom2.setting.ipc.model

/**
 * One channel number of a camera in the channel list, and whether it is the one chosen.
 */
class IpcChannelInfo {
    var channelNo: Int = 0
    var checked: Boolean = false
}
