/*
 * Confirms the delete-all dialog. It logs a button event, then calls the presenter's
 * deleteMessages with no ids, and does nothing if the presenter is null.
 */
package com.hikvision.hikconnect.msg.page.event

import android.content.DialogInterface
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.ys.yslog.YsLog

/**
 * Listener to confirm delete all alarm items.
 *
 */
internal class DeleteAllConfirmListener(val fragment: EventMessageListFragment) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        YsLog.log(AppBtnEvent(160009))

        fragment.presenter?.deleteMessages()
    }
}
