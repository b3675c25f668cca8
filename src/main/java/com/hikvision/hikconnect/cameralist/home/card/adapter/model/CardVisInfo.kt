package com.hikvision.hikconnect.cameralist.home.card.adapter.model

import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * File descripter：卡片 可视对讲
 */
class CardVisInfo(val iDeviceInfo: IDeviceInfo) {
}
