package com.hikvision.hikconnect.reactnative.model

import com.ys.devicemgr.model.filter.SwitchStatusInfo

/**
 * A device switch as the React Native pages read and write it (JSON through JsonUtils): the fields
 * of SwitchStatusInfo without its storage key, which toSwitchStatusInfo builds again.
 */
class RNSwitchStatusInfo(
    var deviceSerial: String? = null,
    var channelNo: Int = 0,
    var type: Int = 0,
    var enable: Boolean = false
) {
    constructor(info: SwitchStatusInfo) : this(info.deviceSerial, info.channelNo, info.type, info.isEnable)

    fun toSwitchStatusInfo(): SwitchStatusInfo = SwitchStatusInfo().also {
        it.deviceSerial = deviceSerial
        it.channelNo = channelNo
        it.type = type
        it.isEnable = enable
    }
}
