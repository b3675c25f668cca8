// Stand-in for LoopView of the open-source picker library com.example.liangmutian.mypicker (not
// served by any registry): a vertical wheel of text items. It keeps the items and the selected
// index, draws the selected item with its neighbours, and a vertical drag moves the selection one
// item per item height (wrapping round when cyclic, stopping at the ends otherwise).
package com.example.liangmutian.mypicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    private final List<String> items = new ArrayList<>();
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean cyclic = true;
    private int currentItem;
    private float lastY;
    private float dragged;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = 18 * context.getResources().getDisplayMetrics().scaledDensity;
        selectedPaint.setTextSize(textSize);
        selectedPaint.setColor(Color.BLACK);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setTextSize(textSize);
        otherPaint.setColor(Color.GRAY);
        otherPaint.setTextAlign(Paint.Align.CENTER);
    }

    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public final void setArrayList(List<String> list) {
        items.clear();
        items.addAll(list);
        currentItem = items.isEmpty() ? 0 : Math.min(currentItem, items.size() - 1);
        invalidate();
    }

    public final void setCurrentItem(int position) {
        if (position >= 0 && position < items.size()) {
            currentItem = position;
            invalidate();
        }
    }

    public final String getCurrentItemValue() {
        return items.get(currentItem);
    }

    private float itemHeight() {
        return selectedPaint.getTextSize() * 2;
    }

    private int indexAt(int offset) {
        int index = currentItem + offset;
        if (cyclic) {
            int size = items.size();
            return ((index % size) + size) % size;
        }
        return index;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight() * 3), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f - (selectedPaint.descent() + selectedPaint.ascent()) / 2;
        for (int offset = -1; offset <= 1; offset++) {
            int index = indexAt(offset);
            if (index < 0 || index >= items.size()) {
                continue;
            }
            canvas.drawText(items.get(index), centerX, centerY + offset * itemHeight(),
                    offset == 0 ? selectedPaint : otherPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += lastY - event.getY();
                lastY = event.getY();
                // Dragging up by one item height selects the next item, down the previous one.
                while (Math.abs(dragged) >= itemHeight() && !items.isEmpty()) {
                    int step = dragged > 0 ? 1 : -1;
                    int next = indexAt(step);
                    if (next < 0 || next >= items.size()) {
                        dragged = 0;
                        break;
                    }
                    currentItem = next;
                    dragged -= step * itemHeight();
                    invalidate();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
