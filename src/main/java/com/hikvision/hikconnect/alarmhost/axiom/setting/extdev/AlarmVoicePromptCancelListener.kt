package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.content.DialogInterface

/**
 * This listener holds no state, so one shared object serves every dialog.
 */
object AlarmVoicePromptCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
