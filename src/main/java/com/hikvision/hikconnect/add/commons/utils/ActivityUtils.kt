/*
 * Opens AddDeviceCompleteActivity for the given device ID, first calling reportAddTime(0) on the
 * shared AddDeviceDataInstance only when isEnc is true.
 */
package com.hikvision.hikconnect.add.commons.utils

import android.content.Context
import android.content.Intent
import com.hikvision.hikconnect.add.complete.AddDeviceCompleteActivity
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance

object ActivityUtils {
    @JvmStatic
    fun startCompleteActivity(context: Context, deviceId: String, isEnc: Boolean) {
        if (isEnc) {
            AddDeviceDataInstance.getInstance().reportAddTime(0)
        }
        val intent = Intent(
            context,
            AddDeviceCompleteActivity::class.java
        )
        // The completion screen must read the device ID under this exact extra key.
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceId)
        context.startActivity(intent)
    }
}
