package com.hikvision.hikconnect.reactnative.model

import com.ys.devicemgr.model.filter.timeplan.TimePlanInfo

/**
 * A device's time plan as the React Native pages read and write it (JSON through JsonUtils): the
 * fields of TimePlanInfo without its storage key, which toTimePlanInfo builds again.
 */
class RNTimePlanInfo(
    var deviceSerial: String? = null,
    var channelNo: Int = 0,
    var type: Int = 0,
    var enable: Boolean = false
) {
    constructor(info: TimePlanInfo) : this(info.deviceSerial, info.channelNo, info.type, info.isEnable)

    fun toTimePlanInfo(): TimePlanInfo = TimePlanInfo().also {
        it.deviceSerial = deviceSerial
        it.channelNo = channelNo
        it.type = type
        it.isEnable = enable
    }
}
