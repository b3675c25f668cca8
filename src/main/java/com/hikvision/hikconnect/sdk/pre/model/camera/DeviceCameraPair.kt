/*
 * Joins a device with one of its cameras and exposes the ids needed to address that channel; a
 * pair counts as local when its device is not a DeviceInfoEx.
 */
package com.hikvision.hikconnect.sdk.pre.model.camera

import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

class DeviceCameraPair(val device: IDeviceInfo, val camera: ICameraInfo) {

    fun getDeviceSerial(): String {
        return device.deviceSerial
    }

    fun getDeviceDbId(): Long {
        return device.dbId
    }

    fun getChannelNo(): Int {
        return camera.channelNo
    }

    fun getChannelType(): Int {
        return camera.channelType
    }

    fun isLocal(): Boolean {
        return device !is DeviceInfoEx
    }

}
