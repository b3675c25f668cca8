package com.hikvision.hikconnect.thermometry.entity.http

import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor

/**
 * description : 用于描述测温设备账号信息
 * @param list 账号信息
 */
@NoArgConstructor
data class HCAccountInfo(
    var list: List<DeviceAccount>
)
