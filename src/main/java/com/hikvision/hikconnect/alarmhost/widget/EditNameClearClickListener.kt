/*
 * On click, empties the EditNameDialog's editText, which must already be set.
 */
package com.hikvision.hikconnect.alarmhost.widget

import android.view.View

internal class EditNameClearClickListener(var dialog: EditNameDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.editText!!.setText("")
    }
}
