package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.content.DialogInterface

/**
 * 报警提示语音对话框的取消按钮
 */
internal class AlarmVoicePromptCancelListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.cancel()
    }

    companion object {

        /**
         * A single shared instance is used because the listener holds no state.
         */
        val instance = AlarmVoicePromptCancelListener()
    }
}
