/*
 * Abstract base for line channel adapters. Its companion offers null-tolerant access to a device's
 * cameraList, counting 0 when the device or its list is null.
 */
package com.hikvision.hikconnect.cameralist.base.adapter

import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.BaseExpandMultiItemAdapter
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

abstract class BaseLineChannelListAdapter : BaseExpandMultiItemAdapter() {

    companion object {
        fun getCameraCount(deviceInfo: IDeviceInfo?): Int {
            return if (getCameraList(deviceInfo) == null) 0 else getCameraList(deviceInfo)!!.size

        }

        fun getCameraList(deviceInfo: IDeviceInfo?): List<ICameraInfo>? {
            return deviceInfo?.cameraList
        }
    }


}
