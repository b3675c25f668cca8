/*
 * Presents a centred dialog after a connection failure, offering reload, manual IP and port entry,
 * or cancel. Each choice dismisses the dialog first. Reload calls reloadListener, and input opens
 * showIpInputDialog without the error hint, forwarding its result to ipPortListener. Either
 * listener may stay null, and then that choice only closes the dialog.
 */
package com.hikvision.hikconnect.thermometry.list.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.hikvision.hikconnect.thermometry.R

class NetworkConnectionPointDialog(context: Context) : Dialog(context) {

    var reloadListener: (() -> Unit)? = null
    var ipPortListener: ((String, Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.thermometry_connection_fail_dialog)
        setCanceledOnTouchOutside(false)
        // Neither back nor an outside touch closes it, so the user must pick one of the three
        // buttons.
        setCancelable(false)
        window?.setGravity(Gravity.CENTER)

        val reloadTv = findViewById<TextView>(R.id.reloadTv)
        val inputTv = findViewById<TextView>(R.id.inputTv)
        val cancelTv = findViewById<TextView>(R.id.cancelTv)

        reloadTv.setOnClickListener {
            dismiss()
            reloadListener?.invoke()
        }

        inputTv.setOnClickListener {
            dismiss()
            // ipPortListener is read when the IP dialog's confirm succeeds, not when that dialog
            // opens.
            showIpInputDialog(context, false) { ip, port ->
                ipPortListener?.invoke(ip, port)
            }
        }

        cancelTv.setOnClickListener { dismiss() }

    }

}
