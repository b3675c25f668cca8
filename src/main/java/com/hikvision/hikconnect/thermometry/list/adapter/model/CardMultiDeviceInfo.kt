package com.hikvision.hikconnect.thermometry.list.adapter.model

import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * 多设备列表数据类型
 * @param deviceInfo 设备详情
 * @param siteName 所属场所名
 */
class CardMultiDeviceInfo(
    val deviceInfo: IDeviceInfo,
    val siteName: String
)
