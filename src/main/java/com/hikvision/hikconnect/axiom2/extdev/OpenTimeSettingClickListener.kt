/*
 * Opens the keypad time setting screen for a result, passing start and end times from the first
 * time segment if present.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.content.Intent
import android.view.View

/**
 * 键盘时间设置点击监听
 */
class OpenTimeSettingClickListener(private val activity: KeyPadSettingActivity) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(activity, KeypadTimeSettingActivity::class.java)

        val keypadInfo = activity.keypadInfo
        // Only the first TimeCFGList entry is sent; an empty or missing list starts the screen
        // without these extras.
        if (!keypadInfo?.keypad?.SetLEDCFG?.TimeCFGList.isNullOrEmpty()) {
            val timeSegment = activity.keypadInfo?.keypad?.SetLEDCFG?.TimeCFGList!![0].timeSegment
            intent.putExtra("key_start_time", timeSegment?.beginTime)
            intent.putExtra("key_end_time", timeSegment?.endTime)
        }
        activity.startActivityForResult(intent, activity.timeRequestCode)
    }
}
