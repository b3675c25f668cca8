/*
 * Wraps an AlertDialog that holds one text field, a clear icon and an optional message, configured
 * through chained setters on a shared AlertDialog.Builder. Title and button setters go straight to
 * the builder. The hint, input type and filters are held in fields and applied only when buildView
 * inflates the layout, so they and the buttons must be set before buildView, which creates the
 * dialog. show then fills the field with a name and displays the dialog. Every edit runs
 * textFilter on a FilterBean copy of the text; if the filter marks the bean modified, the field is
 * rewritten and the cursor moves to the end. The positive button passes the field's text to
 * listener.onConfirm.
 */
package com.hikvision.hikconnect.acusence.widget

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.hikvision.hikconnect.acusence.R
import com.hikvision.hikconnect.axiom2.util.StringUtils

class EditNameDialog(private val context: Context, private val listener: OnClickListener) {
    /**
     * Exposed through getBuilder for extra configuration, which only takes effect if made before
     * buildView calls create.
     */
    private val builder: AlertDialog.Builder = AlertDialog.Builder(context)
    private var editText: EditText? = null
    private var clearButton: ImageView? = null
    private var alertDialog: AlertDialog? = null
    private var contentView: View? = null
    private var hintText: String? = null
    private var messageText: String? = null
    private var messageView: TextView? = null

    // must before build, or will not work
    private var inputFilters: Array<InputFilter>? = null
    /**
     * When null, the field keeps the input type from the layout.
     */
    private var inputType: Int? = null

    fun getBuilder(): AlertDialog.Builder {
        return builder
    }

    @SuppressLint("InflateParams")
    fun buildView(): EditNameDialog {
        contentView = LayoutInflater.from(context).inflate(R.layout.edit_name_dialog_layout_acusence, null)
        editText = contentView!!.findViewById(R.id.et_text)
        clearButton = contentView!!.findViewById(R.id.iv_delete)
        messageView = contentView!!.findViewById(R.id.message1)
        // setText inside afterTextChanged re-enters this watcher, so the filter keeps running on
        // the rewritten text until it no longer marks it modified.
        editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val filterBean = FilterBean(s.toString())
                textFilter.apply(filterBean)
                if (filterBean.isModified) {
                    editText!!.setText(filterBean.text)
                    editText!!.setSelection(editText!!.text.toString().length)
                }
                // INVISIBLE rather than GONE keeps the icon's space, so the field does not shift
                // as text appears.
                clearButton!!.visibility = if (filterBean.text.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            }
        })
        // Clearing goes through the watcher, which then hides the icon.
        clearButton!!.setOnClickListener { editText!!.setText("") }
        editText!!.hint = hintText
        builder.setView(contentView)
        if (inputType != null) {
            editText!!.inputType = inputType!!
        }
        if(inputFilters != null){
            editText!!.filters = inputFilters!!
        }

        // The message row is shown only when messageText has content.
        if(messageText.isNullOrEmpty()){
            messageView?.visibility = View.GONE
        }else{
            messageView?.visibility = View.VISIBLE
            messageView?.text = messageText
        }

        // Builder changes made after this point do not reach alertDialog.
        alertDialog = builder.create()
        return this
    }

    fun setTitle(titleId: Int): EditNameDialog {
        builder.setTitle(titleId)
        return this
    }


    fun setPositiveButton(textId: Int): EditNameDialog {
        // The field is read at click time, so the confirmed name is whatever the filter left in
        // it.
        builder.setPositiveButton(textId) { _: DialogInterface?, _: Int -> listener.onConfirm(editText!!.text.toString()) }
        return this
    }


    fun setNegativeButton(textId: Int): EditNameDialog {
        // Passes an empty handler, so this button only closes the dialog.
        builder.setNegativeButton(textId) { _: DialogInterface?, _: Int -> }
        return this
    }

    fun setHint(resId: Int): EditNameDialog {
        hintText = context.getString(resId)
        return this
    }

    /**
     * buildView must run first, or alertDialog!! throws. A null or empty name clears the field.
     */
    fun show(name: String?) {
        if (name.isNullOrEmpty()) {
            editText?.setText("")
        } else {
            editText?.setText(name)
        }
        alertDialog!!.show()
    }

    interface OnClickListener {
        fun onConfirm(name: String?)
    }

    /**
     * Mutable carrier passed to a TextFilter, which may rewrite text and must set isModified when
     * it does.
     */
    class FilterBean @JvmOverloads constructor(var text: String = "") {
        var isModified = false

    }

    class DefaultTextFilter : TextFilter {
        private val maxByteLength = 32

        override fun apply(filterBean: FilterBean) {
            if (filterBean.text.isEmpty()) return
            // Counts bytes in the platform default charset, not characters, and drops one
            // character per pass. For example, with UTF-8, eleven 3-byte characters make 33 bytes,
            // so one character is dropped, leaving 30 bytes.
            if (filterBean.text.toByteArray().size > maxByteLength) {
                    filterBean.text = filterBean.text.substring(0, filterBean.text.length - 1)
                    filterBean.isModified = true
                    return
            }

            if (StringUtils.isValidXmlString(filterBean.text)) {
              filterBean.text = filterBean.text.substring(0, filterBean.text.length - 1)
              filterBean.isModified = true
            }

        }
    }

    interface TextFilter {
        fun apply(filterBean: FilterBean)
    }

    /**
     * Swap this before the user types to change how edits are trimmed.
     */
    var textFilter: TextFilter = DefaultTextFilter()
}
