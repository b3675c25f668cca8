/*
 * Fits a TextView's text to its width by stepping the font size down from the caller's size, one
 * pixel at a time, to no lower than minTextSize. The requested size lives in originalTextSize and
 * every fit restarts from it. In wrap-content width, measuring first restores the full size, so
 * the view asks for the room the unshrunk text needs. A smaller granted width then triggers a fit
 * through onSizeChanged.
 */
package com.hikvision.hikconnect.axiom2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.hikvision.hikconnect.axiom2.R;

/**
 * 可以动态调整字体大小的TextView
 *
 */
public class AutoTextSizeView extends TextView {

    /**
     * The requested size in pixels, kept apart from the shrunk size that is actually shown.
     */
    private float originalTextSize;
    private TextPaint textPaint;
    private float minTextSize;

    public AutoTextSizeView(Context context) {
        this(context, null);
    }

    public AutoTextSizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoTextSizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AutoTextSizeView, defStyle, 0);
        minTextSize = typedArray.getDimension(R.styleable.AutoTextSizeView_minTextSize, 0);
        typedArray.recycle();
        textPaint = new TextPaint();
        originalTextSize = getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an AT_MOST width spec, the unshrunk size is restored before measuring. Otherwise a
        // previous shrink would make the view ask for less width than the text needs, and it could
        // never grow back.
        if (MeasureSpec.AT_MOST == MeasureSpec.getMode(widthMeasureSpec)){
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX,originalTextSize);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
        adjustTextSize();
    }

    private void adjustTextSize() {
        int startWidth = getMeasuredWidth();

        // No measure pass has happened yet, so there is no width to fit against. The next
        // onSizeChanged runs the fit.
        if (startWidth == 0) {
            return;
        }
        String text = getText().toString();
        float startFontSize = originalTextSize;
        textPaint.set(getPaint());
        textPaint.setTextSize(startFontSize);
        int availableWidth = startWidth - getPaddingLeft()
                - getPaddingRight();
        // Example: 36px requested, minTextSize 12px, 80px available, and the text measures 90px at
        // 36px. The size drops by 1px per step until the text measures at most 80px.
        while (startFontSize >= minTextSize && availableWidth < textPaint.measureText(text)) {
            startFontSize--;
            textPaint.setTextSize(startFontSize);
        }
        // If the loop went below minTextSize, the size is clamped back up to it. The base setter
        // is used so originalTextSize keeps the requested value.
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
