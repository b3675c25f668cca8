/*
 * Dispatches clicks on the fragment's toolbar, retry and bottom action buttons by view id, calling
 * back into the fragment, its adapter and its presenter. Check-mode buttons change the adapter's
 * selection and then rebuild the check-mode layout. The delete and read buttons act on the checked
 * ids. With nothing checked, delete falls back to the clear-all dialog and read falls back to a
 * status call with no ids. Read-all passes this instance to its confirm listener so that listener
 * can reach the fragment.
 */
package com.hikvision.hikconnect.msg.page.event

import android.app.AlertDialog
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.hikvision.hikconnect.msg.R
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.axiom2.widget.AutoCheckTextSizeButton
import com.ys.yslog.YsLog

/**
 * Listener: onClick Listener of the fragment.
 *
 */
internal class MessageClickListener(val fragment: EventMessageListFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.retry_button) {
            // Sets view state 1 and redraws the empty view before data is fetched again.
            fragment.viewState = 1
            fragment.refreshEmptyView()
            fragment.refreshDataFor()
        } else if (id == R.id.iv_event_close_filter || id == R.id.iv_event_open_filter) {
            fragment.openMessageFilter()
        } else if (id == R.id.iv_event_close_more) {
            val more = fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_event_close_more)
            fragment.showMenuPopup(more, fragment)

        } else if (id == R.id.iv_event_close_cancel) {
            fragment.setCheckMode(false)
        } else if (id == R.id.iv_event_open_edit) {
            fragment.setCheckMode(true)
        } else if (id == R.id.iv_event_allread) {
            // Confirming this dialog marks all as read.
            AlertDialog.Builder(fragment.context)
                .setMessage(R.string.make_all_read)
                .setNegativeButton(R.string.hc_public_cancel, ReadAllCancelListener)
                .setPositiveButton(R.string.hc_public_confirm, ReadAllConfirmListener(this)).show()
        } else if (id == R.id.iv_event_close_selectall) {
            YsLog.log(AppBtnEvent(160006))
            val button = fragment.requireView().findViewById<AutoCheckTextSizeButton>(R.id.iv_event_close_selectall)
            // The button's tag must hold a Boolean telling whether all rows are checked. A missing
            // or non-Boolean tag makes this cast throw.
            val isAllChecked = button.tag as Boolean
            if (!isAllChecked) {
                fragment.adapter?.checkAll()
            } else {
                fragment.adapter?.clearChecked()
            }
            fragment.resetCheckModeLayout()
        } else if (id == R.id.del_text_button) {
            val checkedIds = fragment.adapter!!.checkedIds
            // An empty selection is treated as delete-all, so the clear-all dialog is shown
            // instead of a dialog listing ids.
            if (checkedIds.isEmpty()) {
                YsLog.log(AppBtnEvent(160008))
                fragment.showClearAllDialog()
            } else {
                // The logged event id differs between a full selection and a partial one. The same
                // split applies to the read button below.
                YsLog.log(AppBtnEvent(if (fragment.adapter!!.isAllChecked()) 160013 else 160011))
                fragment.showDeleteDialog(*checkedIds.toTypedArray())
            }
        } else if (id == R.id.read_text_button) {
            val checkedIds = fragment.adapter!!.checkedIds
            if (checkedIds.isEmpty()) {
                YsLog.log(AppBtnEvent(160007))
                fragment.presenter?.setStatus(true)
            } else {
                YsLog.log(AppBtnEvent(if (fragment.adapter!!.isAllChecked()) 160012 else 160010))
                // The fragment's clearMessageRead runs before the presenter is asked to mark only
                // the checked ids.
                fragment.clearMessageRead()
                fragment.presenter?.setStatus(true, *checkedIds.toTypedArray())
            }
        }
    }

}
