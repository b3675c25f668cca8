/*
 * Reacts to a serial number that failed local validation during scanning. It shows a toast chosen
 * by the error code, then re-arms the scanner by queueing a preview restart and showing the
 * viewfinder again.
 */
package com.hikvision.hikconnect.add.qrcode

import android.view.View
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.scancode.activity.ScanCodeActivity
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.zijunlin.Zxing.Demo.view.ViewfinderView

object QrSearchDeviceBiz {

    fun handleLocalValidateSerialNoFail(activity: BaseActivity, errorCode: Int) {
        when (errorCode) {
            410026 -> {
                activity.showToast(R.string.serial_number_is_null)
            }
            410030 -> {
                activity.showToast(R.string.serial_number_is_illegal)
            }
            else -> {
                activity.showToast(R.string.serial_number_error)
                LogUtil.d(
                    "QrSearchDeviceBiz",
                    "handleLocalValidateSerialNoFail-> unkown error, errCode:$errorCode"
                )
            }
        }
        // The cast requires the caller to be a ScanCodeActivity, and any other BaseActivity throws
        // ClassCastException here. The restart message is sent after 1000 ms and is skipped when
        // captureHandler is null.
        val scanActivity = activity as ScanCodeActivity
        scanActivity.captureHandler?.sendEmptyMessageDelayed(com.hikvision.hikconnect.scancode.R.id.restart_preview, 1000)
        scanActivity.findViewById<ViewfinderView>(com.hikvision.hikconnect.scancode.R.id.viewfinder_view)?.visibility =
            View.VISIBLE
    }

}
