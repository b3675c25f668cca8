package com.hikvision.hikconnect.site.common.utils

import android.widget.TextView

object TextUtil {

    // The layout is null until the view has been laid out
    @JvmStatic
    fun isEllipsized(textView: TextView): Boolean {
        val l = textView.layout
        // Checks only the last line: text is ellipsized when that line has hidden characters.
        return l != null && l.getEllipsisCount(l.lineCount - 1) > 0
    }
}
