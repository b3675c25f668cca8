/*
 * Click listener that launches SignalTestActivity for this keypad, passing its id, the keypad
 * device type name and the activity's current signal strength.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.view.View

import com.hikvision.hikconnect.axiom2.constant.TestDevType
import com.hikvision.hikconnect.axiom2.setting.zone.test.SignalTestActivity

internal class KeyPadSettingActivityInitView16(private val activity: KeyPadSettingActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        SignalTestActivity.launch(activity, activity.keypadId, TestDevType.keyPad.name, activity.signalStrength)
    }
}
