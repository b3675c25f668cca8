package com.hikvision.hikconnect.cameralist.home.card.adapter.model

import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * File descripter：卡片 多通道摄像机
 */
class CardMultiMoreInfo(val iDeviceInfo: IDeviceInfo, val isMore: Boolean?) {
}
