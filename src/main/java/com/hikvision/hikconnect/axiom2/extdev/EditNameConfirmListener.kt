/*
 * Validates the name typed into the edit-name dialog and saves it as the keypad's new name through
 * the presenter.
 */
package com.hikvision.hikconnect.axiom2.extdev

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.widget.EditNameDialog

/**
 * 修改键盘名称监听
 */
class EditNameConfirmListener(private val activity: KeyPadSettingActivity,
                              private val name: String) : EditNameDialog.OnClickListener {
    override fun onConfirm(newName: String?) {
        // A null, empty or whitespace-only name shows an error toast and reopens the dialog with
        // the old name, so nothing is saved.
        if (newName.isNullOrBlank()) {
            activity.showToastRes(R.string.kErrorDeviceNameNull)
            activity.showEditNameDlg(name)
            return
        }
        val presenter = activity.presenter ?: return
        presenter.keypadInfo ?: return
        val keypadInfo = presenter.buildKeypadConfig()
        keypadInfo.keypad?.name = newName
        presenter.saveKeypadConfig(keypadInfo.keypad?.id!!, keypadInfo, 1)
    }
}
