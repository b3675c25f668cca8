package com.hikvision.hikconnect.thermometry.list.adapter.model

import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * 出入口卡片数据类型
 * @param siteName 所属场所名
 * @param deviceInfo 设备详情
 */
class CardEntranceModel(
    val deviceInfo: IDeviceInfo,
    val siteName: String
)
