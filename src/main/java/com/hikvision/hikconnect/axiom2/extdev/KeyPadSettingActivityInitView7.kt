/*
 * Switch listener that flips the enabled flag of the first LED time segment in a freshly built
 * keypad config and saves it with tag 6, whether or not keypadInfo is loaded.
 */
package com.hikvision.hikconnect.axiom2.extdev

import com.hikvision.hikconnect.axiom2.http.bean.KeypadInfo
import com.hikvision.hikconnect.axiom2.view.SwitchItemLayout

internal class KeyPadSettingActivityInitView7(private val activity: KeyPadSettingActivity) : SwitchItemLayout.OnSwitchListener {
    override fun onSwitchChanged(switchImageView: SwitchItemLayout, checked: Boolean) {
        activity.presenter?.run {
            val config = buildKeypadConfig()
            // A new SetLEDCFG with an empty list replaces whatever buildKeypadConfig set; it stays
            // empty when keypadInfo has no time list.
            config.keypad?.SetLEDCFG = KeypadInfo.SetLEDCFG()
            config.keypad?.SetLEDCFG?.TimeCFGList = java.util.ArrayList()
            keypadInfo?.keypad?.SetLEDCFG?.TimeCFGList?.let {
                val copiedList = keypadInfo?.keypad?.SetLEDCFG?.TimeCFGList?.map { it.copy() }
                config.keypad?.SetLEDCFG?.TimeCFGList?.addAll(copiedList!!)
                // Only the first time segment is edited; an empty loaded list leaves nothing to
                // edit.
                config.keypad?.SetLEDCFG?.TimeCFGList?.firstOrNull()?.run {
                    // 如果开关没有开启, 默认时间为 00:00~00:00. 需要修改到 8:00~20:00
                    if (timeSegment?.enabled != true && (timeSegment?.beginTime == "00:00") && (timeSegment?.endTime == "00:00")) {
                        timeSegment?.beginTime = "08:00"
                        timeSegment?.endTime = "20:00"
                    }
                    // Inverts the loaded flag rather than reading checked: null or false becomes
                    // true, true becomes false, and times are kept when turning off.
                    timeSegment?.enabled = timeSegment?.enabled != true
                }
            }
            saveKeypadConfig(config.keypad?.id!!, config, 6)
        }
    }
}
