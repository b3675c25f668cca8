package com.hikvision.hikconnect.alarmhost.widget

import android.content.DialogInterface

/**
 * On a button click, reads the EditNameDialog's current editText contents inside an apply block on
 * its listener; editText must already be set.
 */
internal class EditNamePositiveButtonListener1(var dialog: EditNameDialog) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        this.dialog.listener.apply {
            this@EditNamePositiveButtonListener1.dialog.editText!!.text
        }
    }
}
