/*
 * Callbacks that a thermometry device list raises for taps on devices, channels, serials, the add
 * and more actions, and device disable or settings requests.
 */
package com.hikvision.hikconnect.thermometry.list.adapter

import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

interface IThermometryItemClickListener {
    fun onAddClick()
    fun onDeviceItemClick(deviceInfo: IDeviceInfo)
    fun onChannelItemClick(deviceInfo: IDeviceInfo, cameraInfo: ICameraInfo)
    fun onSerialClick(serial: String)
    fun onMoreClick()
    fun onDisableDevice(deviceInfo: IDeviceInfo)
    fun onDeviceSetting(deviceInfo: IDeviceInfo)
}
