/*
 * Dialog button listener that asks the activity's presenter to delete the device; it does nothing
 * while no presenter exists.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting

import android.content.DialogInterface

internal class DeleteShareDeviceListener(private val activity: AxiomSettingActivity): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        AxiomSettingActivity.getPresenter(activity)?.deleteDevice()
    }
}
