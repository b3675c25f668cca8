/*
 * Draws a row of count filled circles, with the dot at position drawn larger in the selected
 * color. Centers are fixed in buildIndicators from the radii and spacing, and onDraw just paints
 * that list. Any change to position or count must therefore rebuild it through the setters. The
 * view sizes itself from count and the radii alone, with 2 pixels of padding on each side.
 */
package com.hikvision.hikconnect.axiom2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CustomIndicator extends View {

    /**
     * Rebuilt from scratch on every position or count change, one entry per dot.
     */
    private List<Indicator> indicators = new ArrayList<>();

    private Paint normalPaint;
    private float normalRadius;

    private Paint selectedPaint;
    private float selectedRadius;

    private int count;

    private float minDistance;

    private int position;

    private float stepDistance;

    public CustomIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomIndicator);

        normalPaint = new Paint();
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setAntiAlias(true);
        normalPaint.setColor(typedArray.getColor(R.styleable.CustomIndicator_normalColor,
                context.getResources().getColor(R.color.c4)));

        selectedPaint = new Paint();
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(typedArray.getColor(R.styleable.CustomIndicator_selectedColor,
                context.getResources().getColor(R.color.c5)));

        normalRadius = typedArray.getDimension(R.styleable.CustomIndicator_normalRadius,
                Utils.dp2px(context,5));
        selectedRadius = typedArray.getDimension(R.styleable.CustomIndicator_selectedRadius,
                Utils.dp2px(context,8));

        // Defaults to two dots when the attribute is absent.
        count = typedArray.getInt(R.styleable.CustomIndicator_count, 2);

        // Unlike the radius defaults, which go through Utils.dp2px, this default is a raw 3
        // pixels.
        minDistance = typedArray.getDimension(R.styleable.CustomIndicator_minDistance,3);

        // Center-to-center spacing: one selected radius, plus one normal radius, plus the gap. The
        // larger selected dot therefore keeps at least minDistance from either neighbour. Example:
        // with radii 8 and 5 and gap 3, the step is 16.
        stepDistance = selectedRadius + normalRadius + minDistance;

        typedArray.recycle();

        buildIndicators();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. Example: count 2, radii 8 and 5, gap 3 gives width 16 +
        // 16 + 4 = 36 and height 20.
        float width = (selectedRadius + normalRadius + minDistance) * (count -1)
                + 2 * selectedRadius;
        setMeasuredDimension((int) width+4, (int) (selectedRadius * 2+4));
    }

    public void setPosition(int position) {
        this.position = position;
        // Radii are baked in when the list is built, so the list must be rebuilt before redrawing.
        buildIndicators();
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        buildIndicators();
        // Layout is requested rather than a plain redraw because the measured width depends on
        // count.
        requestLayout();
    }

    private void buildIndicators() {
        indicators.clear();
        for (int i = 0; i < count; i++) {
            Indicator indicator = new Indicator();
            // A position outside 0 to count-1 leaves every dot at the normal radius.
            if (position == i) {
                indicator.radius = selectedRadius;
            } else {
                indicator.radius = normalRadius;
            }
            // Every slot is sized for the selected radius, so dots do not shift when the selection
            // moves. Example: selectedRadius 8 and step 16 put centers at 10, 26 and 42.
            indicator.centerX = selectedRadius + i * stepDistance + 2;
            indicator.centerY = selectedRadius+2;
            indicators.add(indicator);
        }
    }

    public static class Indicator {
        public float radius;
        public float centerX;
        public float centerY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < indicators.size(); i++) {
            Indicator indicator = indicators.get(i);
            if (i == position) {
                canvas.drawCircle(indicator.centerX, indicator.centerY,
                        indicator.radius, selectedPaint);
            } else {
                canvas.drawCircle(indicator.centerX, indicator.centerY,
                        indicator.radius, normalPaint);
            }
        }
    }
}
