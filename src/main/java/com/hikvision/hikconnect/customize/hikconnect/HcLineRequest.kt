/*
 * Opens the device settings home through the router, but only when ActivityStack already holds a
 * main activity. It returns 3 after navigating and 2 when there is no main activity.
 */
package com.hikvision.hikconnect.customize.hikconnect

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.customize.UriRequest
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService
import com.hikvision.hikconnect.sdk.common.ActivityStack

class HcLineRequest : UriRequest() {

    override fun processRequest(context: Context): Int {
        return if (ActivityStack.getInstance().mainActivity != null) {
            ARouter.getInstance().navigation(DeviceSettingService::class.java)
                .openDeviceSettingHome(context)
            3
        } else {
            2
        }
    }
}
