/*
 * Shows a dialog asking for an IP address and port, checks them and hands them to onConfirm. The
 * port field carries an InputMinMaxFilter, so typing can only add digits that keep the value
 * within the filter's range. The positive button keeps the dialog open, so a failed check shows a
 * toast and the user can keep editing. The dialog closes only after onConfirm has run.
 */
package com.hikvision.hikconnect.thermometry.list.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.list.util.KeyboardUtil
import com.elvoro.iVMS.ui.component.CustomDialog

fun showIpInputDialog(
    context: Context,
    showErrorPoint: Boolean,
    onConfirm: (String, Int) -> Unit
) {
    val view = LayoutInflater.from(context).inflate(R.layout.thermometry_ip_port_dialog, null, false)
    val ipEt = view.findViewById<EditText>(R.id.ipEt)
    val portEt = view.findViewById<EditText>(R.id.portEt)
    val ipErrorPointTv = view.findViewById<TextView>(R.id.ipErrorPointTv)
    // The error hint line is shown only when the caller asks for it.
    ipErrorPointTv.visibility = if (showErrorPoint) View.VISIBLE else View.GONE
    portEt.filters = arrayOf(InputMinMaxFilter())
    val builder = CustomDialog.Builder(context)
        .setTitle(R.string.flow_c_ip_port)
    builder.contentView = view
    builder
        .setNegativeButton(R.string.kCancel) { dialog, id -> }
        .setPositiveButtonKeepOpen(R.string.kConfirm, DialogInterface.OnClickListener { dialog, id ->
            val ip = ipEt.text.toString().trim()
            // The checks run in order: empty IP, malformed IP, empty port. The first one that
            // fails shows its toast and returns, leaving the dialog open.
            if (ip.isEmpty()) {
                Utils.showLongToastRes(context, R.string.flow_c_please_input_ip)
                return@OnClickListener
            }
            if (!Utils.isValidIpAddress(ip)) {
                Utils.showLongToastRes(context, R.string.flow_c_please_enter_valid_ip)
                return@OnClickListener
            }
            val port = portEt.text.toString().trim()
            if (port.isEmpty()) {
                Utils.showLongToastRes(context, R.string.flow_c_please_input_port)
                return@OnClickListener
            }
            // Only digits pass the filter on the port field, so this parse does not hit non-digit
            // text.
            onConfirm(ip, port.toInt())
            dialog.dismiss()
        }).create().show()

    // Focus and the keyboard are requested 500 ms later so the dialog's window is showing first.
    // Handler() binds to the calling thread's looper, so this must run on a looper thread such as
    // main.
    Handler().postDelayed({
        ipEt.isFocusable = true
        ipEt.isFocusableInTouchMode = true
        ipEt.requestFocus()
        KeyboardUtil.showKeyboard(ipEt)
    }, 500)

}
