/*
 * Routes "/sdk/device/model" to an IDeviceModelService whose isDeviceModelSupported always returns
 * false, and whose init does nothing with the given context.
 */
package com.hikvision.hikconnect.sdk.arouter.deviceadd

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.arouter.IDeviceModelService
import com.hikvision.hikconnect.config.Platform

@Route(path = "/sdk/device/model")
class DeviceModelService : IDeviceModelService {
    override fun isDeviceModelSupported(): Boolean {
        Platform.isDebugBuild()
        return false
    }

    override fun init(context: Context?) {
    }
}
