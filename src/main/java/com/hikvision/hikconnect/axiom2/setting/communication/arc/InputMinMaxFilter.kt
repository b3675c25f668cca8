package com.hikvision.hikconnect.axiom2.setting.communication.arc

import android.text.InputFilter
import android.text.Spanned

class InputMinMaxFilter : InputFilter {

    private var min: Int = 0
    private var max: Int = 0

    constructor(max: Int) {
        this.max = max
    }

    /**
     * Checks the text the field will hold, the new input put in place of the replaced range.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Removing characters types nothing and is always kept.
        if (start == end) return null
        try {
            val input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end).toString() +
                dest.subSequence(dend, dest.length).toString())
            // min stays 0, so with max 5 typing "7" is rejected; when max is not above min the
            // bounds are checked the other way round.
            if (max > min) {
                if (min > input || max < input)
                    return ""
            } else {
                if (max > input || min < input)
                    return ""
            }
            return null
        } catch (nfe: NumberFormatException) {
        }

        // Text that does not parse as an integer is rejected, such as an overflowing number.
        return ""
    }
}
