package com.hikvision.hikconnect.cameralist.home.card.adapter.model

import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * File descripter：卡片 四通道摄像机
 */
class CardFourChannelInfo(val cameraInfos: List<ICameraInfo>, val deviceInfo: IDeviceInfo) {
}
