package com.hikvision.hikconnect.alarmhost.widget

import android.content.DialogInterface

/**
 * Dialog button handler with an empty onClick, so clicking runs no code here.
 */
internal object EditNameNegativeButtonListener2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
