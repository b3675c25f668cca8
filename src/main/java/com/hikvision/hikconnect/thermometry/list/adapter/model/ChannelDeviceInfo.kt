package com.hikvision.hikconnect.thermometry.list.adapter.model

import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * 通道和设备信息封装
 *
 * @param deviceInfo 设备详情
 * @param cameraInfo 通道详情
 */
class ChannelDeviceInfo(
    val deviceInfo: IDeviceInfo,
    val cameraInfo: ICameraInfo
)
