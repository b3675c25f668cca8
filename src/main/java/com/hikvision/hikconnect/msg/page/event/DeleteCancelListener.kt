package com.hikvision.hikconnect.msg.page.event

import android.content.DialogInterface

/**
 * Listener to cancel delete alarm items.
 *
 */
internal object DeleteCancelListener : DialogInterface.OnClickListener {
    /**
     * Empty on purpose: dismissing the dialog is enough to keep the selected items.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {}
}
