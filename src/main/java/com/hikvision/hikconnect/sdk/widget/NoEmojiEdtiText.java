/*
 * Adds one shared input filter to the field, and that filter removes every code point classed as
 * emoji from each inserted text. The constructor passes the current filters, such as a length
 * limit from XML, back through the overridden setFilters. That method appends the emoji filter
 * unless the array already holds it.
 */
package com.hikvision.hikconnect.sdk.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Edit text that does not accept emoji: they are dropped from typed or pasted text. The emoji
 * filter stays in place when callers set their own filters.
 */
public class NoEmojiEdtiText extends EditText {

    private static final InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Stays null until the first emoji is seen; the copy then starts with the text before
            // it and collects the later non-emoji code points, so "a", an emoji, "b" becomes "ab",
            // and input made only of emoji becomes empty.
            StringBuilder kept = null;
            int i = start;
            while (i < end) {
                // Steps by code point, so a surrogate pair is judged as one character.
                int codePoint = Character.codePointAt(source, i);
                int count = Character.charCount(codePoint);
                if (isEmoji(codePoint)) {
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(source, i, i + count);
                }
                i += count;
            }
            // null keeps the source unchanged
            return kept;
        }
    };

    public NoEmojiEdtiText(Context context) {
        this(context, null);
    }

    public NoEmojiEdtiText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public NoEmojiEdtiText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFilters(getFilters());
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        for (InputFilter filter : filters) {
            // Already present, as when the array came from getFilters; appending it again would
            // apply it twice.
            if (filter == EMOJI_FILTER) {
                super.setFilters(filters);
                return;
            }
        }
        InputFilter[] all = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, all, 0, filters.length);
        all[filters.length] = EMOJI_FILTER;
        super.setFilters(all);
    }

    private static boolean isEmoji(int codePoint) {
        // Any OTHER_SYMBOL character is dropped too, not only pictographs, along with the
        // zero-width joiner, the variation selectors and the 0x1F000-0x1FAFF block.
        return Character.getType(codePoint) == Character.OTHER_SYMBOL
                || codePoint == 0x200D
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || (codePoint >= 0x1F000 && codePoint <= 0x1FAFF);
    }
}
