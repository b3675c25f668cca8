/*
 * Closes the switch dialog on cancel, with no change to the platform setting.
 */
package com.hikvision.hikconnect.test.push

import android.content.DialogInterface

internal object SelectAddressSwitchCancelListener :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
