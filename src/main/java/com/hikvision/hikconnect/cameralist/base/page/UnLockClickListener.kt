/*
 * Dialog click listener that dismisses the dialog on any button, ignoring which, and skips a null
 * dialog.
 */
package com.hikvision.hikconnect.cameralist.base.page

import android.content.DialogInterface

internal object UnLockClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
