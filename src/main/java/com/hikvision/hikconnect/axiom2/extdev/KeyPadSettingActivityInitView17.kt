/*
 * Launches FindMeTestActivity for the keypad; note the argument order is type name then keypadId,
 * the reverse of the signal test launcher.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.view.View

import com.hikvision.hikconnect.axiom2.constant.TestDevType
import com.hikvision.hikconnect.axiom2.setting.zone.test.FindMeTestActivity

internal class KeyPadSettingActivityInitView17(private val activity: KeyPadSettingActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        FindMeTestActivity.launch(activity, TestDevType.keyPad.name, activity.keypadId)
    }
}
