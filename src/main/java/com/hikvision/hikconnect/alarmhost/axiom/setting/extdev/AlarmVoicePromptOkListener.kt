/*
 * Closes the alarm voice prompt dialog when OK is pressed, then asks the presenter to update the
 * keypad.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.content.DialogInterface

class AlarmVoicePromptOkListener(private val presenter: KeypadSettingPresenter) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
        presenter.updateKeypad()
    }
}
