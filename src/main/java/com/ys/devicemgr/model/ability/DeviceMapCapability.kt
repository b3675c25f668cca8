/*
 * Exposes the same DeviceCapability fields as the string-keyed variant, but looks each one up by
 * numeric key through MapAbility's getInt. The type comes from that call, and the value is re-read
 * on every access.
 */
package com.ys.devicemgr.model.ability

/**
 * Device capability model class
 */
class DeviceMapCapability(ezDeviceCapability: String?) : MapAbility(ezDeviceCapability),DeviceCapability {
    override val sc get() = getInt(0x106)
    override val v3 get() = getInt(0x107)
    override val v3Sec get() = getInt(0x108)
    override val v3Playback get() = getInt(0x109)
    override val v3Talk get() = getInt(0x10a)
    override val directR get() = getInt(0x10c)
    override val directPlaybackEndFlag get() = getInt(0x10b)
}
