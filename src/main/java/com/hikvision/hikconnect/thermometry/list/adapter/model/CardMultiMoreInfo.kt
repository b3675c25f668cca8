package com.hikvision.hikconnect.thermometry.list.adapter.model

import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * @param deviceInfo 设备详情
 * @param isMore 是否为多个红外IPC
 */
class CardMultiMoreInfo(val deviceInfo: IDeviceInfo, val isMore: Boolean?)
