/*
 * Switch listener that, only with keypadInfo loaded in the presenter, sets armByKeyEnabled on a
 * config from buildKeypadConfig to the switch state and saves it by keypad id, tag 5.
 */
package com.hikvision.hikconnect.axiom2.extdev

import com.hikvision.hikconnect.axiom2.view.SwitchItemLayout

internal class KeyPadSettingActivityInitView6(private val activity: KeyPadSettingActivity) : SwitchItemLayout.OnSwitchListener {
    override fun onSwitchChanged(view: SwitchItemLayout, checked: Boolean) {
        activity.presenter?.run {
            if (keypadInfo != null) {
                val config = buildKeypadConfig()
                config.keypad?.armByKeyEnabled = checked
                saveKeypadConfig(config.keypad?.id!!, config, 5)
            }
        }
    }
}
