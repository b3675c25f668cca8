/*
 * Click listener that forwards each tap to the activity's showHeartDlg.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.view.View

internal class KeyPadSettingActivityInitView12(private val activity: KeyPadSettingActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.showHeartDlg()
    }
}
