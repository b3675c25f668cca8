/*
 * Cancel handler for the password dialog built by QrVMS4500Biz. It clears the typed password,
 * resets the error text colour and restarts the scanner preview so another code can be scanned.
 */
package com.hikvision.hikconnect.scancode.biz

import android.app.Activity
import android.content.DialogInterface
import android.widget.TextView

import com.hikvision.hikconnect.scancode.R
import com.hikvision.hikconnect.scancode.activity.ScanCodeActivity
import com.hikvision.hikconnect.sdk.widget.CommonEditText

internal class VerifyDialogCancelListener(
    private val passwordInput: CommonEditText,
    private val errorView: TextView,
    private val activity: Activity
) : DialogInterface.OnClickListener {

    /**
     * Assumes the dialog was opened from ScanCodeActivity, whose preview is restarted.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        passwordInput.setText("")
        errorView.setTextColor(activity.getResources().getColor(R.color.c4))
        (activity as ScanCodeActivity).restartPreview()
    }

}
