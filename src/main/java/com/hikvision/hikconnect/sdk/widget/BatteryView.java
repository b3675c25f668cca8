/*
 * Draws a battery icon that is 22 by 11 dp unless the layout fixes its size. setPrecent clamps the
 * charge and redraws the view. onDraw paints the outlined body, a gray cap on the right, and a
 * fill whose width follows the charge: red at 20 percent or less, green above.
 */
package com.hikvision.hikconnect.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small battery icon: an outlined body with a cap, filled to the given percentage.
 */
public class BatteryView extends View {

    private static final int DEFAULT_WIDTH_DP = 22;
    private static final int DEFAULT_HEIGHT_DP = 11;
    private static final int LOW_PERCENT = 20;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int percent = 0;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
        // The outline is one density unit thick: 1 px at density 1 and 2 px at density 2. Every
        // inset in onDraw scales with it.
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sets the charge shown, in percent; values outside 0..100 are clamped.
     */
    public void setPrecent(int percent) {
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize uses the dp default under wrap_content and the parent's size when that size
        // is exact. At density 2 the default is 44 by 22 px.
        int width = resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec);
        int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = borderPaint.getStrokeWidth();
        float width = getWidth();
        float height = getHeight();
        float capWidth = width / 10f;
        float bodyRight = width - capWidth;

        // A stroke is centred on the rectangle edge, so insetting by half the stroke keeps the
        // whole outline inside the view.
        rect.set(stroke / 2, stroke / 2, bodyRight - stroke / 2, height - stroke / 2);
        canvas.drawRect(rect, borderPaint);

        fillPaint.setColor(Color.GRAY);
        rect.set(bodyRight, height / 3f, width, height * 2f / 3f);
        canvas.drawRect(rect, fillPaint);

        float inner = stroke * 2;
        // Example: width 44 and stroke 2 give a cap of 4.4, bodyRight 39.6 and inner 4. So 50
        // percent fills 15.8 px, from x 4 to 19.8, and 0 percent draws an empty rectangle.
        float fillWidth = (bodyRight - inner * 2) * percent / 100f;
        fillPaint.setColor(percent <= LOW_PERCENT ? Color.RED : Color.GREEN);
        rect.set(inner, inner, inner + fillWidth, height - inner);
        canvas.drawRect(rect, fillPaint);
    }
}
