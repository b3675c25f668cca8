/*
 * Click listener that forwards each tap to the activity's showDeleteDlg.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.view.View

internal class KeyPadSettingActivityInitView3(private val activity: KeyPadSettingActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.showDeleteDlg()
    }
}
