/*
 * Handles a scanned device-share code: isShareCode checks for the share prefix, and dispatch
 * passes the parsed text to the camera list service as its search keyword.
 */
package com.hikvision.hikconnect.scancode.dispatch

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.dispatcher.DispatchBinder
import com.hikvision.hikconnect.sdk.arouter.CameraListService

@DispatchBinder
class ShareDeviceToOtherDispather : AbstractDispatcher<String>() {

    companion object {
        fun isShareCode(code: String): Boolean {
            // The match is exact and case-sensitive, so text with leading spaces or a lower-case
            // prefix is not treated as a share code.
            if (code.startsWith("HC_DEVICE_SHARE:")) {
                return true
            }
            return false
        }
    }

    override fun dispatch(activity: Activity, exTag: Boolean) {
        if (parsedData.isNullOrEmpty()) {
            return
        } else {
            ARouter.getInstance().navigation(CameraListService::class.java)
                    .setSearchKeyword(parsedData as String)
        }



    }

}
