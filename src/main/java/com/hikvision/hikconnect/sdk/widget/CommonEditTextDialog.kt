/*
 * Shows a text-input dialog, typed for email addresses, whose confirm button is enabled only while
 * the field is non-empty. Pressing confirm passes the text to inputChecker. If the text passes, or
 * no checker is set, the OnConfirmListener receives it and the dialog closes. Otherwise the field
 * is marked invalid and the checker's onInputInvalid runs. The public constructor inflates the
 * layout and wires the buttons. Build gathers the optional texts, listener and checker, and create
 * applies them after constructing the dialog.
 */
package com.hikvision.hikconnect.sdk.widget

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import com.hikvision.hikconnect.sdk.R
import kotlinx.android.synthetic.main.common_editview_dialog.*

class CommonEditTextDialog private constructor(context: Context, styleId: Int) : Dialog(context, styleId) {

    private var confirmListener: OnConfirmListener? = null
    var inputChecker: InputChecker? = null

    // All view setup happens here, not in the private constructor, which this one calls with the
    // CommonEditDialog style.
    constructor(context: Context):this(context, R.style.CommonEditDialog){
        setContentView(LayoutInflater.from(this.context).inflate(R.layout.common_editview_dialog, null))
        this.dialog_input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        this.context.apply {
            this@CommonEditTextDialog.dialog_input.apply {
                // Focuses the field and asks for the soft keyboard while the dialog is being
                // built.
                requestFocus()
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
            }
        }
        // Starts disabled because the field begins empty; the watcher below enables it once text
        // appears.
        btn_positive.isEnabled = false
        this.btn_negative.setOnClickListener {
            this@CommonEditTextDialog.dismiss()
        }
        this.btn_positive.setOnClickListener {
            dialog_input.apply {
                (text.toString()).run {
                    if (validateInput(this)){
                        // A null listener skips the callback, but the dialog still closes on valid
                        // input.
                        confirmListener?.onConfirm(this)
                        this@CommonEditTextDialog.dismiss()
                    }else{
                        this@CommonEditTextDialog.dialog_input.showInvalidInput()
                        // Reassigns the field's own text and puts the cursor at its end, so typing
                        // continues after the existing input.
                        this@CommonEditTextDialog.dialog_input.text = this@CommonEditTextDialog.dialog_input.text
                        this@CommonEditTextDialog.dialog_input.setSelection(this@CommonEditTextDialog.dialog_input.text!!.length)
                        inputChecker?.run { onInputInvalid() }
                    }
                }
            }
        }
        this@CommonEditTextDialog.dialog_input.run {
            addTextChangedListener(object :TextWatcher{
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Null or empty text disables confirm; any character, even a space, enables
                    // it.
                    this@CommonEditTextDialog.btn_positive.isEnabled = !(s == null || s.isEmpty())
                }

            })
        }
    }

    fun updateTitle(title:String) {
        dialog_title.text = title
    }
    fun updateMessage(message:String) {
        dialog_message.text = message
    }
    // Replaces the confirm listener, so passing null makes confirm only close the dialog.
    fun configurePositive(text:String, listener: OnConfirmListener?) {
        btn_positive.text = text
        confirmListener = listener
    }
    fun updateNegativeButton(text: String) {
        btn_negative.text = text
    }
    private fun validateInput(input:String):Boolean{
        // With no checker set, every input counts as valid.
        return inputChecker?.isValid(input)?:true
    }
    interface OnConfirmListener {
        fun onConfirm(inputStr: String)
    }

    interface InputChecker{
        fun isValid(input:String):Boolean
        fun onInputInvalid()
    }
    // Collects the settings; create() builds the dialog from them.
    class Build(val context: Context){
        var title:String? = null
        var message:String? = null
        var positiveText:String? = null
        var negativeText:String? = null
        var confirmListener: OnConfirmListener? = null
        var inputChecker: InputChecker? = null

        fun setTitle(@StringRes resId: Int): Build {
            title = context.getString(resId)
            return this
        }

        fun setMessage(@StringRes resId: Int): Build {
            message = context.getString(resId)
            return this
        }

        fun setInputChecker(checker: InputChecker): Build {
            inputChecker = checker
            return this
        }

        fun setPositiveText(text: String, listener: OnConfirmListener): Build {
            positiveText = text
            confirmListener = listener
            return this
        }

        fun setNegativeText(text: String): Build {
            negativeText = text
            return this
        }

        /**
         * Unset texts keep the layout's own.
         */
        fun create(): CommonEditTextDialog {
            val dialog = CommonEditTextDialog(context)
            title?.let { dialog.updateTitle(it) }
            message?.let { dialog.updateMessage(it) }
            // The listener reaches the dialog only through this call, so a listener set without
            // positiveText is dropped.
            positiveText?.let { dialog.configurePositive(it, confirmListener) }
            negativeText?.let { dialog.updateNegativeButton(it) }
            // Assigned even when null, which leaves every input valid.
            dialog.inputChecker = inputChecker
            return dialog
        }
    }
}
