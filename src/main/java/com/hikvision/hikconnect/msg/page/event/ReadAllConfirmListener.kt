/*
 * Confirms the read-all dialog by asking the fragment's message controller to clear unread
 * messages. messageCtrl must be non-null here.
 */
package com.hikvision.hikconnect.msg.page.event

import android.content.DialogInterface

/**
 * Listener to confirm read all alarm items.
 *
 */
internal class ReadAllConfirmListener(private val listener: MessageClickListener) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        listener.fragment.messageCtrl!!.clearUnReadMessage(listener.fragment.context)
    }
}
