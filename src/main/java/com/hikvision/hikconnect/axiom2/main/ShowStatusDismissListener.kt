/*
 * Provides a dialog button listener that only dismisses its dialog. It keeps no state, so one
 * shared instance serves every caller.
 */
package com.hikvision.hikconnect.axiom2.main

import android.content.DialogInterface

internal class ShowStatusDismissListener : DialogInterface.OnClickListener {

    companion object {
        @JvmStatic
        val DISMISS_LISTENER = ShowStatusDismissListener()
    }

    override fun onClick(
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
    }

}
