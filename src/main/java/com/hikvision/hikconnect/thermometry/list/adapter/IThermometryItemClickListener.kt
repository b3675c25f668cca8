package com.hikvision.hikconnect.thermometry.list.adapter

import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * Click callbacks for the thermometry list; camera clicks also pass the owning device.
 */
interface IThermometryItemClickListener {
    fun onAddClick()
    fun onDeviceClick(device: IDeviceInfo)
    fun onCameraClick(device: IDeviceInfo, camera: ICameraInfo)
    fun onSerialClick(serial: String)
    fun onMoreClick()
    fun onDeviceLongClick(device: IDeviceInfo)
    fun onDeviceSettingsClick(device: IDeviceInfo)
}
