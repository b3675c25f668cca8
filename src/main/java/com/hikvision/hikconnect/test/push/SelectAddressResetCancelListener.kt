/*
 * Closes the reset dialog on cancel and leaves the saved push platform unchanged.
 */
package com.hikvision.hikconnect.test.push

import android.content.DialogInterface

internal object SelectAddressResetCancelListener :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
