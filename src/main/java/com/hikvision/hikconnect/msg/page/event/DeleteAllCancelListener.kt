package com.hikvision.hikconnect.msg.page.event

import android.content.DialogInterface

/**
 * Listener to cancel delete all alarms.
 *
 */
internal object DeleteAllCancelListener : DialogInterface.OnClickListener {
    /**
     * Does nothing; the dialog closes itself on any button click, so no alarms are deleted.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {}
}
