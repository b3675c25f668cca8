/*
 * Saves the heartbeat interval picked from an action sheet: the item's value is parsed as an
 * integer and set on a rebuilt keypad config.
 */
package com.hikvision.hikconnect.axiom2.extdev

import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

/**
 * 心跳间隔选择监听
 */
class HeartBeatSelectListener(private val activity: KeyPadSettingActivity) : ActionSheetListDialog.ActionSheetListClickListener {

    override fun onItemClick(position: Int) {
        val presenter = activity.presenter ?: return
        // Position indexes heartBeatItems, so the sheet's rows must follow that list's order.
        val heartBeat = activity.heartBeatItems[position]
        val interval = heartBeat.value!!.toInt()
        if (presenter.keypadInfo == null) {
            return
        }
        val keypadInfo = presenter.buildKeypadConfig()
        keypadInfo.keypad?.heartBeatInterval = interval
        presenter.saveKeypadConfig(keypadInfo.keypad?.id!!, keypadInfo, 10)
    }
}
