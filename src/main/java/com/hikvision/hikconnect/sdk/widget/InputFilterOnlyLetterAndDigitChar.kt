package com.hikvision.hikconnect.sdk.widget

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Pattern

/**
 *只允许输入字母和数字，不允许输入汉字
 **/
class InputFilterOnlyLetterAndDigitChar : InputFilter {

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Checks the whole inserted text for CJK ideographs, not just the first character.
        val matches = Pattern.matches(".*[\u4e00-\u9fa5]+.*", source.toString())

        return if (!source.isNullOrEmpty()) {
            // Every character of the inserted range is tested for letter or digit;
            // returning "" drops the whole insertion, null keeps it.
            if ((start until end).all { Character.isLetterOrDigit(source[it]) } && !matches) {
                null
            } else {
                ""
            }
        } else {
            // Empty input, such as a deletion, passes unchanged.
            null
        }
    }
}
