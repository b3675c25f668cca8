package com.hikvision.hikconnect.sdk.common

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.view.WindowManager

/**
 * Shows a dialog only while the activity it belongs to is alive; a dialog shown on a finishing or
 * destroyed activity would throw a BadTokenException.
 */
fun showDialog(dialog: Dialog): Boolean {
    val activity = findActivity(dialog.context)
    if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
        return false
    }
    return try {
        dialog.show()
        true
    } catch (e: WindowManager.BadTokenException) {
        false
    }
}

/**
 * Creates the dialog of this builder and shows it under the same rule as [showDialog]; null when
 * it could not be shown.
 */
fun AlertDialog.Builder.showDialog(): AlertDialog? {
    val dialog = create()
    return if (showDialog(dialog)) dialog else null
}

private fun findActivity(context: Context?): Activity? {
    var current = context
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}
