package com.hikvision.hikconnect.alarmhost.axiom.setting.ipc

import android.text.InputFilter
import android.text.Spanned

class InputMinMaxFilter(private val minValue: Int, private val maxValue: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Removing characters types nothing and is always kept.
        if (start == end) return null
        try {
            // The new text is old text with the typed characters put in place of the replaced
            // range; a non-number or overflowing value falls through and the key press is rejected.
            val input = (dest.subSequence(0, dstart).toString() + source.subSequence(start, end).toString() +
                dest.subSequence(dend, dest.length).toString()).toInt()
            // Bounds are inclusive and may be given in either order, e.g. min 1, max 64 accepts 1
            // through 64.
            if (if (maxValue > minValue) !(minValue > input || maxValue < input) else !(maxValue > input || minValue < input)) {
                return null
            }
        } catch (ignore: NumberFormatException) {
        }

        // Returning an empty string drops the typed characters; returning null keeps them.
        return ""
    }
}
