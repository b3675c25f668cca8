package com.hikvision.hikconnect.scancode.biz

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.text.InputType
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.scancode.R
import com.hikvision.hikconnect.sdk.widget.CommonEditText

/**
 * Device lists shared from the VMS-4500 client are protected by a password: the user types it here
 * before the devices are read from the code.
 */
object QrVMS4500Biz {

    /** Asks for the password of the device-list code raw; confirming reads and shows the devices. */
    @JvmStatic
    fun showVerifyDialog(activity: Activity, raw: String) {
        val passwordInput = CommonEditText(activity)
        passwordInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        val errorView = TextView(activity)
        val content = LinearLayout(activity)
        content.orientation = LinearLayout.VERTICAL
        content.addView(passwordInput)
        content.addView(errorView)
        val confirm = VerifyDialogConfirmListener(passwordInput, errorView, activity, raw)
        val dialog = AlertDialog.Builder(activity)
            .setView(content)
            .setCancelable(false)
            .setPositiveButton(R.string.hc_public_confirm, null)
            .setNegativeButton(R.string.hc_public_cancel, VerifyDialogCancelListener(passwordInput, errorView, activity))
            .show()
        // set after show, so a wrong password leaves the dialog open with its error for another try
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { confirm.onClick(dialog, DialogInterface.BUTTON_POSITIVE) }
    }
}
