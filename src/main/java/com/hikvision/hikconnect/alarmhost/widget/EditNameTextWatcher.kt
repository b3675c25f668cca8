/*
 * After each edit, shortens the EditNameDialog's text by its last character when the text is wider
 * than maxLength or when StringUtils.isValidXmlString returns true. It then shows the clear view
 * only while text remains.
 */
package com.hikvision.hikconnect.alarmhost.widget

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.hikvision.hikconnect.axiom2.util.StringUtils

internal class EditNameTextWatcher(var dialog: EditNameDialog) : TextWatcher {
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(editable: Editable) {
        var textString = editable.toString()
        val lgt = StringUtils.getDisplayWidth(textString)

        if (lgt > dialog.maxLength) {
            // Only one character is dropped on each pass, and setText resets the cursor, so the
            // selection is moved back to the end of the shortened text.
            textString = textString.substring(0, textString.length - 1)
            dialog.editText!!.setText(textString)
            dialog.editText!!.setSelection(dialog.editText!!.text.toString().length)
        } else if (textString.length > 0) {
            // This branch is reached only when the width is within maxLength and the text is not
            // empty.
            if (StringUtils.isValidXmlString(textString)) {
                textString = textString.substring(0, textString.length - 1)
                dialog.editText!!.setText(textString)
                dialog.editText!!.setSelection(dialog.editText!!.text.toString().length)
            }
        }

        // INVISIBLE rather than GONE keeps the icon's space in the layout, so the field does not
        // shift when the text is cleared.
        dialog.clearView!!.visibility = if (textString.length > 0) View.VISIBLE else View.INVISIBLE
    }
}
