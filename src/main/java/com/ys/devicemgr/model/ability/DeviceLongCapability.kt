/*
 * Exposes the DeviceCapability fields by looking each one up by string key in the capability text
 * passed to LongAbility. The lookup runs again on every property access, and directR reads the
 * NewDirectReverse key.
 */
package com.ys.devicemgr.model.ability

/**
 * Device model class
 */
class DeviceLongCapability(ezDeviceCapability: String?) : LongAbility(ezDeviceCapability), DeviceCapability {
    override val sc: Int get() = getInt("sc")
    override val v3: Int get() = getInt("V3")
    override val v3Sec: Int get() = getInt("V3Sec")
    override val v3Playback: Int get() = getInt("V3Playback")
    override val v3Talk: Int get() = getInt("V3Talk")
    override val directR: Int get() = getInt("NewDirectReverse")
    override val directPlaybackEndFlag: Int get() = getInt("DirectPlayback_EndFlag")

}
