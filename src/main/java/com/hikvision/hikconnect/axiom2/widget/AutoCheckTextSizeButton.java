/*
 * Shrinks a check-style button's text one pixel at a time until it fits the width inside the
 * padding, going no lower than the minTextSize attribute. Each fit starts again from the size the
 * caller asked for. That lets text that gets shorter, or a view that gets wider, grow back. Fits
 * run when the size is set, when the text changes and when the width changes.
 */
package com.hikvision.hikconnect.axiom2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.sdk.widget.CheckTextButton;

public class AutoCheckTextSizeButton extends CheckTextButton {
    /**
     * The caller's requested size in pixels. The shrunk size applied to the view is never written
     * here.
     */
    private float originalTextSize;

    private TextPaint textPaint;
    private float minTextSize;

    public AutoCheckTextSizeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AutoCheckTextSizeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AutoTextSizeView, defStyle, 0);
        minTextSize = typedArray.getDimension(R.styleable.AutoTextSizeView_minTextSize, 0);
        typedArray.recycle();
        textPaint = new TextPaint();
        originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
        adjustTextSize();
    }

    private void adjustTextSize() {
        int startWidth = getMeasuredWidth();

        // Zero width means the view has not been measured yet, so there is nothing to fit against.
        if (startWidth == 0) {
            return;
        }
        String text = getText().toString();
        float startFontSize = originalTextSize;
        textPaint.set(getPaint());
        textPaint.setTextSize(startFontSize);
        int availableWidth = startWidth - getPaddingLeft()
                - getPaddingRight();
        // Example: start at 40px with 100px available, and the text measures 120px at 40px. The
        // size steps down by 1px until the text measures at most 100px or the size drops below
        // minTextSize.
        while (startFontSize >= minTextSize && availableWidth < textPaint.measureText(text)) {
            startFontSize--;
            textPaint.setTextSize(startFontSize);
        }
        // With no minTextSize attribute, each fit is bounded only by zero, so later longer text
        // can still shrink.
        if (minTextSize == 0){
            startFontSize = Math.max(startFontSize, 0);
        }
        // Goes through the base setter so the override does not replace originalTextSize with the
        // shrunk size. A loop that stepped below minTextSize is clamped back up to it.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX,Math.max(startFontSize,minTextSize));
    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        adjustTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            adjustTextSize();
        }
    }
}
