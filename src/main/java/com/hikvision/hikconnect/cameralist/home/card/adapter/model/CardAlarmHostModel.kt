package com.hikvision.hikconnect.cameralist.home.card.adapter.model

import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * File descripter：卡片 报警主机
 */
class CardAlarmHostModel(val deviceInfo: IDeviceInfo) {
}
