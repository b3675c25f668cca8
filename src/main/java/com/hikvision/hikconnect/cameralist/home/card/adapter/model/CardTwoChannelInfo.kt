/*
 * Holds a device, its first camera and an optional second camera.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.model

import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * File descripter：卡片 双通道摄像机
 */
class CardTwoChannelInfo(val oneCameraInfo: ICameraInfo, val deviceInfo: IDeviceInfo) {
    /**
     * Null unless set by the three-argument constructor or assigned later.
     */
    var twoCameraInfo: ICameraInfo? = null

    constructor(oneCameraInfo: ICameraInfo, twoCameraInfo: ICameraInfo, deviceInfo: IDeviceInfo) : this(oneCameraInfo, deviceInfo) {
        this.twoCameraInfo = twoCameraInfo
    }
}
