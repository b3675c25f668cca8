package com.hikvision.hikconnect.sdk.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text link: a TextView drawn with a line under its text.
 */
public class BottomLineTextView extends AppCompatTextView {

    public BottomLineTextView(Context context) {
        this(context, null);
    }

    public BottomLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BottomLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getPaint().setFlags(getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /** Draws the line under the text (true) or leaves it out (false). */
    public void setUnderLineEnable(boolean enable) {
        int flags = getPaint().getFlags();
        getPaint().setFlags(enable ? flags | Paint.UNDERLINE_TEXT_FLAG : flags & ~Paint.UNDERLINE_TEXT_FLAG);
        invalidate();
    }
}
