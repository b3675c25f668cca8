/*
 * Holds the device and camera parameters for a playback source. The two builder calls convert any
 * input through GlobalHolder and throw NullPointerException when conversion yields null. isValid
 * is true only after both have been set.
 */
package com.ys.ezplayer.streamer.source

import com.ys.ezplayer.common.GlobalHolder
import com.ys.ezplayer.param.CameraParam
import com.ys.ezplayer.param.DeviceParam

/**
 * 设备来源
 *
 * 构建一个[DeviceSource]对象通过
 * [deviceInfo] 和 [cameraInfo]分别设置设备信息和camera信息。
 */
class DeviceSource : Source {
    /** 设备信息 **/
    internal var deviceParam: DeviceParam? = null

    /** Camera 信息 **/
    internal var cameraParam: CameraParam? = null

    /**
     * 设置设备信息
     */
    fun deviceInfo(deviceInfo: Any): DeviceSource {
        // A rejected conversion throws, and the field keeps its earlier value.
        deviceParam = GlobalHolder.convertDevice(deviceInfo) ?: throw NullPointerException()
        return this
    }

    /**
     * 设置camera 信息
     */
    fun cameraInfo(cameraInfo: Any): DeviceSource {
        cameraParam = GlobalHolder.convertCamera(cameraInfo) ?: throw NullPointerException()
        return this
    }

    override fun isValid(): Boolean {
        return deviceParam != null && cameraParam != null
    }
}
