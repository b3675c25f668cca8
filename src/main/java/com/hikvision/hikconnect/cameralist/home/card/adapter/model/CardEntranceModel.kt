package com.hikvision.hikconnect.cameralist.home.card.adapter.model

import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * File descripter：卡片 出入口控制
 */
class CardEntranceModel(val deviceInfo: IDeviceInfo) {
}
