/*
 * Bundles a device and a camera/channel into one read-only pair, both fixed by the constructor.
 */
package com.hikvision.hikconnect.cameralist.base.adapter.model

import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

class ChannelDeviceInfo(deviceInfo: IDeviceInfo, cameraInfo: ICameraInfo) {
    /**
     * 设备信息
     */
    val deviceInfo = deviceInfo
    /**
     * 通道/摄像头信息
     */
    val cameraInfo = cameraInfo

}
