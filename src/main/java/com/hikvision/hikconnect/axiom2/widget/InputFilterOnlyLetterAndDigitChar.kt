package com.hikvision.hikconnect.axiom2.widget

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

class InputFilterOnlyLetterAndDigitChar : InputFilter {
    /**
     * Keeps inserted text only if every character is a letter or digit and no character falls
     * in U+4E00–U+9FA5. Otherwise the whole insertion is dropped. An empty source, as in a
     * deletion, passes.
     */
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        val regex = ".*[\u4E00-\u9FA5]+.*"
        val isChinese = Pattern.matches(regex, source.toString())
        if (source != null && source.isNotEmpty()) {
            if ((start until end).all { Character.isLetterOrDigit(source[it]) } && !isChinese) {
                return null
            } else {
                return ""
            }
        }
        return null
    }
}
