/*
 * On switch confirm, closes the dialog, stores the value of the PushType mapped from the chosen
 * label, and asks HcPushManager to apply the push state.
 */
package com.hikvision.hikconnect.test.push

import android.content.DialogInterface
import com.hikvision.hikconnect.sdk.androidpn.v2.HcPushManager
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables

internal class SelectAddressSwitchConfirmListener(private val activity: HikNewPushActivity, private val platformName:String?) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // The label "FCM 推送" stores PushType.Fcm.value. A null or unknown name falls back to -1,
        // the same value that reset writes.
        CommonVariables.newPushPlatform.value = activity.pushMap[platformName]?.value?:-1
        HcPushManager.applyEzPushState(true)
    }
}
