/*
 * Finds the camera on the given channel and gets its status from toLoginChannel, passing the
 * inverse of its temperature-service flag, or true when no camera matches.
 */
package com.hikvision.hikconnect.thermometry.ktx

import com.hikvision.hikconnect.sdk.device.DeviceInfoEx

fun DeviceInfoEx.getCameraStatus(channelNum: Int): Int {
    return cameras.firstOrNull { info -> info.channelNo == channelNum }?.let { ci ->
        toLoginChannel(channelNum, !ci.isTempServiceEnable)
    } ?: toLoginChannel(channelNum, true)
}
