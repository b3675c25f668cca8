/*
 * Maps a device's model to the add-device flow type, giving null when no branch matches.
 */
package com.hikvision.hikconnect.devicesetting.holder.common

import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup

/**
 * 根据设备型号得到添加设备类型，没有对应类型时返回null
 */
fun DeviceInfoExt.toAddDeviceType(): AddDeviceType? {
    return when {
        // Branches are tried in order, so GEN2_DOORBELL wins before the YS_DOORBELL group check;
        // an IPC with supportApMode 0 falls through and, matching nothing else, yields null.
        deviceModel == DeviceModel.GEN2_DOORBELL -> AddDeviceType.DOORBELL_SECOND_GENERAL
        DeviceModelGroup.YS_DOORBELL.isBelong(deviceModel) -> AddDeviceType.YS_DOORBELL
        (deviceModel == DeviceModel.IPC) && (deviceSupport.supportApMode > 0) -> AddDeviceType.WIRELESS_IPC
        deviceModel == DeviceModel.YS_C6N -> AddDeviceType.C6N_IPC
        deviceModel == DeviceModel.YS_LC1 -> AddDeviceType.YS_LC1
        else -> null
    }
}
