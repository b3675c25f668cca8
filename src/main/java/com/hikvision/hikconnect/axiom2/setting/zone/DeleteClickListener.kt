/*
 * Asks for confirmation before deleting the zone. The dialog is built once and cached on the
 * activity, so later clicks reuse it, and confirming hands control to DeleteConfirmListener.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import android.app.AlertDialog
import android.view.View
import com.hikvision.hikconnect.axiom2.R

/**
 * @ClassName DeleteClickListener
 * @Description 删除事件监听
 */
internal class DeleteClickListener constructor(private val activity: DefendZoneSettingListActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // A dialog is built only while none is cached; an existing one is shown again unchanged.
        if (activity.alertDialog == null) {
            activity.alertDialog = AlertDialog.Builder(activity)
                    .setMessage(R.string.detail_del_defend_btn_tip)
                    .setNegativeButton(R.string.hc_public_cancel, null)
                    .setPositiveButton(R.string.hc_public_confirm, DeleteConfirmListener(activity))
                    .create()
        }
        activity.alertDialog?.show()
    }
}
