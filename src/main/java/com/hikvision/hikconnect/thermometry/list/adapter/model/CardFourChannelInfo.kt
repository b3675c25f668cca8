package com.hikvision.hikconnect.thermometry.list.adapter.model

import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * 四个通道卡片数据对象
 *
 * @param cameraInfos 通道列表
 * @param deviceInfo 设备详情
 */
class CardFourChannelInfo(
    val cameraInfos: List<ICameraInfo?>,
    val deviceInfo: IDeviceInfo,
    val firstIndex: Boolean
)
