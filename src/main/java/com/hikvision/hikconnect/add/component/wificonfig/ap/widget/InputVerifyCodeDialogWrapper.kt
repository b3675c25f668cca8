/*
 * Wraps an AlertDialog that asks for a verification code and reports either the trimmed input or a
 * cancellation to an OnVerifyDialogCallback. Both constructors store the context and callback,
 * pick the title and message resources, and build the dialog immediately. showDialog rebuilds the
 * dialog from the stored context before each show, so every show gets a fresh, empty input field.
 * Each button hides the keyboard, dismisses the dialog, then notifies the callback. After release
 * clears the context, showDialog does nothing.
 */
package com.hikvision.hikconnect.add.component.wificonfig.ap.widget

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.StringRes
import com.hikvision.hikconnect.add.component.R

class InputVerifyCodeDialogWrapper {
    /**
     * Replaced on every initDialog call and set to null by release.
     */
    var dialog: AlertDialog? = null
        private set
    private var context: Context?
    private var titleRes: Int?
    private var messageRes: Int?
    private var inputField: EditText? = null
    var callback: OnVerifyDialogCallback?

    constructor(context: Context, callback: OnVerifyDialogCallback?) {
        titleRes = R.string.camera_detail_verifycode_error_title
        messageRes = R.string.hc_add_ap_introduce_verify_code_message
        this.callback = callback
        this.context = context
        initDialog(context)
    }

    /**
     * This constructor gives the dialog no title, and a null messageRes leaves only the input
     * field and buttons.
     */
    constructor(context: Context, callback: OnVerifyDialogCallback?, @StringRes messageRes: Int?) {
        titleRes = null
        this.messageRes = messageRes
        this.callback = callback
        this.context = context
        initDialog(context)
    }

    private fun initDialog(context: Context) {
        val layoutInflater = LayoutInflater.from(context)
        // Inflated without a parent because setView attaches it to the dialog.
        val dialogContent = layoutInflater.inflate(R.layout.ap_input_verifycode_layout, null)
        inputField = dialogContent.findViewById(R.id.new_password)
        inputField?.setFocusable(true)
        val builder = AlertDialog.Builder(context)
            .setView(dialogContent)
            .setPositiveButton(R.string.hc_public_confirm) { dialog, _ ->
                hideKeyboard(inputField, context);
                dialog.dismiss()
                // Surrounding whitespace is trimmed, so an entry of only spaces reaches onConfirm
                // as an empty string.
                val password = inputField?.text.toString().trim()
                // The callback field is read at click time, so a later reassignment or release
                // takes effect here.
                callback?.onConfirm(password)
            }
            .setNegativeButton(R.string.hc_public_cancel) { dialog, _ ->
                hideKeyboard(inputField, context)
                dialog.dismiss()
                callback?.onCancel()
            }

        if (null != titleRes) {
            builder.setTitle(titleRes!!)
        }
        if (null != messageRes) {
            builder.setMessage(messageRes!!)
        }
        val alertDialog = builder.setCancelable(false).create()
        dialog = alertDialog
    }

    private fun hideKeyboard(input: View?, context: Context) {
        // The keyboard is hidden only when the view is attached to a window; otherwise this does
        // nothing.
        if (input?.getWindowToken() != null) {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(input.getWindowToken(), 0)
        }
    }

    fun showDialog() {
        // Dismissing the visible dialog first keeps an old instance from staying on screen after
        // dialog is replaced.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        context?.let {
            initDialog(it)
            dialog?.show()
        }
    }

    fun release() {
        dialog?.dismiss()
        dialog = null
        callback = null
        context = null
    }

    /**
     * Returns false when no dialog exists, for example after release.
     */
    val isDialogShowing: Boolean
        get() = dialog?.isShowing ?: false

    interface OnVerifyDialogCallback {
        fun onConfirm(verifyCode: String?)
        fun onCancel()
    }
}
