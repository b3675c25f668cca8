/*
 * Confirming the dialog sets the keypad's related flag to false on a freshly built config and
 * saves it through the presenter.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.content.DialogInterface

/**
 * 删除键盘监听
 */
class DeleteConfirmListener(private val activity: KeyPadSettingActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val presenter = activity.presenter ?: return
        // Does nothing until keypad info is loaded.
        presenter.keypadInfo ?: return
        val keypadInfo = presenter.buildKeypadConfig()
        keypadInfo.keypad?.related = false
        presenter.saveKeypadConfig(keypadInfo.keypad?.id!!, keypadInfo, 7)
    }
}
