package com.hikvision.hikconnect.cameralist.home.card.adapter.model

import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * File descripter：卡片 门铃
 */
class CardDoorbellInfo(val deviceInfo: IDeviceInfo) {
}
