/*
 * Renames the device through DeviceInfoCtrl, then resets its camera infos, and returns 1 as a
 * plain success token for the observer.
 */
package com.hikvision.hikconnect.add.complete

import com.hikvision.hikconnect.sdk.devicemgt.DeviceInfoCtrl
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import java.util.concurrent.Callable

internal class ModifyDeviceNameCallable(
    private val deviceInfo: DeviceInfoExt,
    private val name: String
) : Callable<Int?> {
    override fun call(): Int {
        // An exception here skips the camera reset and reaches the observer's onError through
        // fromCallable.
        DeviceInfoCtrl.getInstance().renameDevice(deviceInfo, name)
        deviceInfo.resetCameraInfos()
        return 1
    }

}
