package com.hikvision.hikconnect.axiom2.setting.ipc

import android.text.InputFilter
import android.text.Spanned

/**
 * Input filter that accepts only edits whose resulting number lies between 1 and max.
 */
class InputMinMaxFilter(private var max: Int) : InputFilter {

    private var min = 1

    // Keeps the edit only when the resulting number lies between min and max; anything else is rejected
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Removing characters types nothing and is always kept.
        if (start == end) return null
        try {
            // Puts the typed text in place of the replaced range of the current text; non-numeric
            // results are rejected through the catch.
            val input = (dest.subSequence(0, dstart).toString() + source.subSequence(start, end).toString() +
                dest.subSequence(dend, dest.length).toString()).toInt()
            // The range is checked in either order, so a max below 1 still gives a valid range,
            // e.g. max 0 accepts 0 to 1.
            if (!(if (max > min) (min > input || max < input) else (max > input || min < input))) return null
        } catch (nfe: NumberFormatException) {
        }

        return ""
    }

}
