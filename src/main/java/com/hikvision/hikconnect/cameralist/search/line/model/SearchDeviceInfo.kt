package com.hikvision.hikconnect.cameralist.search.line.model

import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * 搜索列表返回的设备信息
 */
class SearchDeviceInfo (
    val deviceInfo: IDeviceInfo,
    val cameraList: List<ICameraInfo>
)
