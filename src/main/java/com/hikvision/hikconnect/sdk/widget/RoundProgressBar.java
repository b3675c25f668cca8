/*
 * Draws a full background ring and, over it, an arc starting at the top whose sweep is the clamped
 * progress out of 100. Colours can be changed at run time, and each change redraws.
 */
package com.hikvision.hikconnect.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress (0 to 100).
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int cricleColor = 0xFF000000;
    private int cricleProgressColor = 0xFFFFFFFF;
    private int progress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getCricleColor() {
        return cricleColor;
    }

    /** Colour of the ring behind the progress. */
    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
        invalidate();
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    /** Colour of the filled part of the ring. */
    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
        invalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** Clamped to 0..100. */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        // postInvalidate lets the value be set from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the shorter side, at least 2 px, and insetting the oval by half
        // the stroke keeps the ring inside the view: 100x80 gives stroke 8 and oval (4, 4, 96,
        // 76), an ellipse when the view is not square.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        float half = stroke / 2f;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(cricleColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(cricleProgressColor);
        // -90 degrees is the top; progress 25 sweeps 360 * 25 / 100 = 90 degrees clockwise, to the
        // right-hand side.
        canvas.drawArc(oval, -90, 360f * getProgress() / MAX, false, paint);
    }
}
