package com.hikvision.hikconnect.sdk.widget.inputfilter

import android.text.InputFilter
import android.text.Spanned

/**
 * Limits the text to maxBytes bytes in UTF-8 (a device password takes at most 16); an insertion
 * that would pass the limit is cut at the last whole character that still fits.
 */
class BytesLengthFilter(private val maxBytes: Int = 16) : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Bytes the text keeps outside the replaced range.
        val kept = byteLength(dest.subSequence(0, dstart)) + byteLength(dest.subSequence(dend, dest.length))
        var room = maxBytes - kept
        if (room <= 0) {
            return ""
        }
        val inserted = source.subSequence(start, end)
        if (byteLength(inserted) <= room) {
            return null
        }
        // Takes whole code points while they fit.
        var index = 0
        while (index < inserted.length) {
            val codePoint = Character.codePointAt(inserted, index)
            val charCount = Character.charCount(codePoint)
            val bytes = byteLength(inserted.subSequence(index, index + charCount))
            if (bytes > room) {
                break
            }
            room -= bytes
            index += charCount
        }
        return inserted.subSequence(0, index)
    }

    private fun byteLength(text: CharSequence): Int = text.toString().toByteArray(Charsets.UTF_8).size
}
