/*
 * Click listener whose every tap calls the activity's showSubSysDlg.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.view.View

internal class KeyPadSettingActivityInitView4(private val activity: KeyPadSettingActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.showSubSysDlg()
    }
}
