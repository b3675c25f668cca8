/*
 * Asks the user to confirm unlocking while the activity's module lock is locked; the positive
 * button runs KeyPadSettingActivityInitView11Click, which reads the activity back through this
 * listener.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.app.AlertDialog
import android.view.View

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.http.bean.constant.LockStatusEnum

internal class KeyPadSettingActivityInitView11(val activity: KeyPadSettingActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val moduleLock = activity.moduleLock
        // A null lock or any other status leaves the tap without effect.
        if (moduleLock?.status == LockStatusEnum.lock.name) {
            AlertDialog.Builder(activity)
                    .setMessage(R.string.ax2_unlock_tip)
                    .setNegativeButton(R.string.hc_public_cancel, null)
                    .setPositiveButton(R.string.ax2_unlock, KeyPadSettingActivityInitView11Click(this))
                    .create().show()
        }
    }
}
