/*
 * Wraps an AlertDialog around one text field with a clear button and an optional message line, and
 * passes the confirmed text to the listener. createDialog reads the hint, filters, message and
 * input type once, then builds the dialog from the builder, so those values and the title and
 * buttons must all be set before it runs. show fills the field and opens that dialog, so
 * createDialog must run first. A text watcher keeps the field within maxLength as the user types.
 */
package com.hikvision.hikconnect.axiom2.widget

import android.app.AlertDialog
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.util.StringUtils

class EditNameDialog(private val context: Context, private val listener: OnClickListener) {
    private var dialog: AlertDialog? = null
    val builder: AlertDialog.Builder = AlertDialog.Builder(context)
    private  var editText: EditText? = null
    var hint:String? = null
    private var contentView:View? = null
    private var clearButton:ImageView? = null
    private var messageView:TextView? = null
    private var message:String? = null

    /** Text shown in the dialog's message line (same as setMessage); set it before createDialog(). */
    var tip: String?
        get() = message
        set(value) {
            message = value
        }

    private var inputType:Int? = null
    var filters:Array<InputFilter>? = null
    var maxLength = 32
    var countChars = false

    fun createDialog(): EditNameDialog {
        contentView = LayoutInflater.from(context).inflate(R.layout.edit_name_dialog_layout_axiom2_component, null)
        editText = contentView!!.findViewById(R.id.et_text) as EditText
        clearButton = contentView!!.findViewById(R.id.iv_delete) as ImageView
        messageView = contentView!!.findViewById(R.id.message1) as TextView
        editText!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                var content: String = s.toString()
                // With countChars false the size comes from StringUtils.getDisplayWidth, with true
                // it is the plain character count; this local hides the property, hence the
                // qualified name next.
                val maxLength = if (countChars) content.length else StringUtils.getDisplayWidth(content)
                if (maxLength > this@EditNameDialog.maxLength) {
                    // This drops the last character of the whole text, not necessarily the one
                    // just typed. setText fires this watcher again, so trimming repeats until the
                    // text fits: limit 32, countChars true and 34 characters pasted give 33, then
                    // 32, then the trimming stops.
                    content = content.substring(0, content.length - 1)
                    editText!!.setText(content)
                    editText!!.setSelection(editText!!.text.toString().length)
                }else if(content.isNotEmpty() && StringUtils.isValidXmlString(content)) {
                    content = content.substring(0,content.length-1)
                    editText!!.setText(content)
                    editText!!.setSelection(editText!!.text.toString().length)
                }
                // INVISIBLE hides the button on empty text but keeps its space in the layout.
                clearButton!!.visibility = if (content.isEmpty()) View.INVISIBLE else View.VISIBLE

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        clearButton!!.setOnClickListener { editText!!.setText("") }
        editText!!.setHint(hint)
        builder.setView(contentView)
        inputType?.also {
            editText!!.inputType = it
        }

        // This array replaces any filters the field already had; the watcher's length check still
        // applies on top of it.
        filters?.also {
            editText!!.filters = it
        }
        // Null and empty messages both hide the line.
        if (message.isNullOrEmpty()) {
            messageView?.visibility = View.GONE
        } else {
            messageView?.visibility = View.VISIBLE
            messageView?.text = message
        }
        dialog = builder.create()

        return this
    }

    fun setTitleRes(@StringRes title: Int): EditNameDialog {
        builder.setTitle(title)
        return this
    }

    fun setMaxLength(maxLength:Int?):EditNameDialog {
        // A null argument keeps the current limit, which is 32 unless it was changed.
        maxLength?.let {
            this@EditNameDialog.maxLength = it
        }
        return this
    }

    fun setPositiveButton(@StringRes textRes: Int): EditNameDialog {
        builder.setPositiveButton(textRes) {
            // The text is read at tap time, so it includes any trimming done by the watcher.
            _, _ -> listener.onConfirm(editText!!.text.toString())
        }
        return this
    }

    fun setNegativeButton(@StringRes textRes: Int): EditNameDialog {
        builder.setNegativeButton(textRes) { _, _ -> }
        return this
    }

    fun setMessage(@StringRes textRes: Int): EditNameDialog {
        message = context.getString(textRes)
        return this
    }

    fun setHintRes(@StringRes textRes:Int): EditNameDialog {
        hint = context.getString(textRes)
        return this
    }


    fun setPasswordInput(): EditNameDialog {
        // numeric password input type flags
        inputType = 146
        return this
    }

    fun show(value: String?) {
        // Null and empty both clear the field; any other value passes through the watcher, so an
        // over-long preset is trimmed before the dialog appears.
        value?.let {
            if (it.isEmpty()) {
                editText?.setText("")
            }else {
                editText?.setText(value)
            }
        } ?: run {
            editText?.setText("")
        }
        dialog!!.show()
    }

    fun interface OnClickListener {

        fun onConfirm(text: String?)
    }

    companion object {

        @JvmStatic
        fun reset(nicknameDialog: EditNameDialog) {
            nicknameDialog.show(null)
        }
    }
}
