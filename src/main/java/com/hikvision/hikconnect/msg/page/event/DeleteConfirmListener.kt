package com.hikvision.hikconnect.msg.page.event

import android.content.DialogInterface

/**
 * Listener to confirm delete the given alarm items.
 *
 */
internal class DeleteConfirmListener(
    val fragment: EventMessageListFragment,
    val messageIds: Array<String>
) : DialogInterface.OnClickListener {
    /**
     * Deletes only the ids captured when the dialog was built, not the adapter's current
     * selection.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Does nothing if the presenter is already gone.
        fragment.presenter?.deleteMessages(*messageIds)
    }
}
