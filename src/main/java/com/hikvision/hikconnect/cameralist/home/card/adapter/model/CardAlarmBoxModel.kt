package com.hikvision.hikconnect.cameralist.home.card.adapter.model

import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * File descripter：卡片 报警盒子
 */
class CardAlarmBoxModel(val deviceInfo: IDeviceInfo) {
}
