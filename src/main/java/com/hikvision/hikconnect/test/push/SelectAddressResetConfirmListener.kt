/*
 * On reset confirm, closes the dialog, clears the chosen platform by storing -1, and asks
 * HcPushManager to apply the push state.
 */
package com.hikvision.hikconnect.test.push

import android.content.DialogInterface
import com.hikvision.hikconnect.sdk.androidpn.v2.HcPushManager
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables

internal object SelectAddressResetConfirmListener :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        CommonVariables.newPushPlatform.value = -1
        HcPushManager.applyEzPushState(true)
    }
}
