/*
 * Lets the home list ask its host, one device or camera at a time, whether that item is visible.
 */
package com.hikvision.hikconnect.cameralist.base.datasource

import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

interface IHomeLineItemListener {

    fun isDeviceVisible(deviceInfo: IDeviceInfo): Boolean

    fun isCameraVisible(cameraInfo: ICameraInfo): Boolean

}
