package com.hikvision.hikconnect.thermometry.list.dialog

import android.text.InputFilter
import android.text.Spanned

/**
 * Limits typed input to whole numbers in 1..65535, the port range.
 */
class InputMinMaxFilter : InputFilter {

    private var minValue = 1
    private var maxValue = 65535

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Removing characters types nothing and is always kept.
        if (start == end) return null
        try {
            // Checks the text the field will hold as a whole number, e.g. "655" + "36" gives 65536,
            // which is rejected; non-digits or overflow throw and are rejected too.
            val input: Int = (dest.subSequence(0, dstart).toString() + source.subSequence(start, end).toString() +
                dest.subSequence(dend, dest.length).toString()).toInt()
            // Reject the input when the resulting value lies outside the allowed range
            if (if (maxValue > minValue) minValue > input || maxValue < input else maxValue > input || minValue < input) {
                // An empty string drops the typed characters; null keeps them unchanged.
                return ""
            }
        } catch (nfe: NumberFormatException) {
            return ""
        }
        return null
    }

}
