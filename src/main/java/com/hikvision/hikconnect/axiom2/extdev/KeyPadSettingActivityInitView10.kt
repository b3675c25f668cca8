/*
 * Opens the activity's max-connect dialog with the loaded keypad's checkTime, passing null when
 * nothing is loaded.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.view.View

internal class KeyPadSettingActivityInitView10(private val activity: KeyPadSettingActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.showMaxConnectDlg(activity.keypadInfo?.keypad?.checkTime)
    }
}
