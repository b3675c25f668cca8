/*
 * Click listener that calls showEditNameDlg with the loaded keypad's name, or null if nothing is
 * loaded.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.view.View

internal class KeyPadSettingActivityInitView2(private val activity: KeyPadSettingActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.showEditNameDlg(activity.keypadInfo?.keypad?.name)
    }
}
