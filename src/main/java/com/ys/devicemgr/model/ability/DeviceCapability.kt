package com.ys.devicemgr.model.ability

/**
 * Stream capabilities of a device, read from its ezDeviceCapability string.
 */
interface DeviceCapability {
    val sc: Int
    val v3: Int
    val v3Sec: Int
    val v3Playback: Int
    val v3Talk: Int
    val directR: Int
    val directPlaybackEndFlag: Int
}
