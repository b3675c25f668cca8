package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.content.DialogInterface

/**
 * 报警提示语音对话框的取消按钮
 *
 * This listener holds no state, so one shared object serves every dialog.
 */
object AlarmVoicePromptCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

    /**
     * A single shared instance is used because the listener holds no state.
     */
    val instance: AlarmVoicePromptCancelListener
        get() = this
}
