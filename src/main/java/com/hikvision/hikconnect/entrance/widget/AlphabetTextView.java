/*
 * Single-character key view whose three constructors all cap its width at one em, so each letter
 * key stays one character wide.
 */
package com.hikvision.hikconnect.entrance.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * KeyBoardView finds letter keys by this type when switching case.
 */
public class AlphabetTextView extends AppCompatTextView {
    public AlphabetTextView(Context context) {
        super(context);
        setMaxEms(1);
    }

    public AlphabetTextView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        setMaxEms(1);
    }

    public AlphabetTextView(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setMaxEms(1);
    }
}
