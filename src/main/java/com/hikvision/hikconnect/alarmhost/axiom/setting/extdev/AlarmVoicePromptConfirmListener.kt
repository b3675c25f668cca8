/*
 * Closes the alarm voice prompt dialog when its button is pressed, then has the presenter send the
 * pending change to the hub.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.content.DialogInterface

/**
 * 报警提示语音对话框的确认按钮，确认后保存设置
 */
internal class AlarmVoicePromptConfirmListener(private val presenter: RemotrCtrlSettingPresenter) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
        presenter.saveSettings()
    }
}
