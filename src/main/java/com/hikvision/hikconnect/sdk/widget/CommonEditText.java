package com.hikvision.hikconnect.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's plain input field.
 */
public class CommonEditText extends AppCompatEditText {

    public CommonEditText(Context context) {
        super(context);
    }

    public CommonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the current input as rejected: its text turns red.
     */
    public void showInvalidInput() {
        setTextColor(Color.RED);
    }

    /**
     * Shows rejected input; ClearEditText shakes the field instead.
     */
    public void shake() {
        showInvalidInput();
    }

    /**
     * Takes the focus and puts the cursor after the last character.
     */
    public void focusAndSelectEnd() {
        requestFocus();
        setSelection(getText() == null ? 0 : getText().length());
    }
}
