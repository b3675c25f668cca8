/*
 * Click listener that hands every tap to the activity's goBack method.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.view.View

internal class KeyPadSettingActivityInitView1(private val activity: KeyPadSettingActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.goBack()
    }
}
