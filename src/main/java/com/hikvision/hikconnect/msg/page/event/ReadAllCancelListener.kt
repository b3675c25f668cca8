package com.hikvision.hikconnect.msg.page.event

import android.content.DialogInterface

/**
 * Listener to cancel read all alarm items.
 *
 */
internal object ReadAllCancelListener : DialogInterface.OnClickListener {
    /**
     * Empty: closing the dialog leaves unread state unchanged.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {}
}
