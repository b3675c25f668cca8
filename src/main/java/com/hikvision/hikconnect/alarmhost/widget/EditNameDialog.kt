package com.hikvision.hikconnect.alarmhost.widget

import android.widget.EditText
import android.widget.ImageView

class EditNameDialog {
    internal var editText: EditText? = null
    /**
     * The limit is measured by StringUtils.getDisplayWidth, which need not equal the character
     * count.
     */
    internal var maxLength: Int = 0
    internal var clearView: ImageView? = null
    internal var listener: OnClickListener? = null

    interface OnClickListener {

    }
}
