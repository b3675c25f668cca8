package com.hikvision.hikconnect.thermometry.list.adapter.model

import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * 红外IPC卡片数据类型
 * @param siteName 所属场所名
 * @param deviceInfo 设备详情
 */
class CardIPCInfo(
    val deviceInfo: IDeviceInfo,
    val siteName: String
)
