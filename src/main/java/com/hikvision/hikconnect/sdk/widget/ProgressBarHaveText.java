/*
 * Paints the clamped progress as a percentage label over the center of a spinner-style progress
 * bar. setProgress stores the value and redraws, getProgress returns the stored value, and onDraw
 * draws it after the bar.
 */
package com.hikvision.hikconnect.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Loading spinner that shows the current progress as a percentage ("45%") in its center.
 */
public class ProgressBarHaveText extends ProgressBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int percent;

    public ProgressBarHaveText(Context context) {
        this(context, null);
    }

    public ProgressBarHaveText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public ProgressBarHaveText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 10 sp, converted to pixels for the display's density.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    /**
     * Progress in percent (0..100); kept here because the spinner itself ignores progress values.
     */
    @Override
    public synchronized void setProgress(int progress) {
        // Clamps to 0..100 for the label only, while the bar itself gets the raw value; 130 shows
        // "100%".
        percent = Math.max(0, Math.min(100, progress));
        super.setProgress(progress);
        invalidate();
    }

    @Override
    public synchronized int getProgress() {
        return percent;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the baseline by half of ascent plus descent to center the text vertically: height
        // 100, ascent -8 and descent 2 give a baseline at 53.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(percent + "%", getWidth() / 2f, y, textPaint);
    }
}
