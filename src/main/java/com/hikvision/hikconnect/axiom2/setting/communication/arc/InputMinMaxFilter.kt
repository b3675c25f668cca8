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
     * Checks the existing text with the new input appended, so input typed into the middle of the
     * text is validated as if added at the end.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        try {
            val input = Integer.parseInt((dest.toString() + source.toString()))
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

        // Text that does not parse as an integer is rejected, including an empty result or an
        // overflowing number.
        return ""
    }
}
