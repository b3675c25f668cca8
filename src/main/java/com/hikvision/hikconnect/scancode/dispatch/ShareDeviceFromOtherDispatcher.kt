/*
 * Uses the u field of a QRDeviceShare decoded from a JSON code, returning it as the activity
 * result or passing it to the React Native share service. Either way the activity finishes
 * afterwards. It keeps the default mask, so only login states with bit 2 or 3 set reach it.
 */
package com.hikvision.hikconnect.scancode.dispatch

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.dispatcher.DispatchBinder
import com.hikvision.hikconnect.sdk.arouter.reactnative.ShareReactService
import com.hikvision.hikconnect.sdk.pre.model.qrcode.QRDeviceShare

@DispatchBinder
class ShareDeviceFromOtherDispatcher :AbstractDispatcher<QRDeviceShare>(){

    override fun dispatch(activity: Activity, isForResult: Boolean) {
        val userInfo = parsedData?:return
        // Callers that asked for a result get u under "data" with result code -1,
        // Activity.RESULT_OK.
        if (isForResult) {
            val intent = Intent()
            intent.putExtra("data", userInfo.u)
            activity.setResult(-1, intent)
            activity.finish()
        } else {
            (ARouter.getInstance().build("/reactnative/share/service").navigation() as ShareReactService)
                    .deviceShareByQrCode(activity, userInfo.u ?: "")
            activity.finish()
        }
    }
}
