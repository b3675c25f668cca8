/*
 * currentItem is the one shared position. setAdapter resets it to 0, setCurrentItem and touch
 * drags move it, and onDraw paints it in black with one gray neighbour above and below. Positions
 * wrap modulo the item count when cyclic and are clamped to the ends otherwise. A drag is measured
 * from the touch-down point, so moving back undoes steps, and each listener is called once for
 * every lifted or cancelled touch.
 */
package com.elvoro.iVMS.ui.component.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical number wheel: shows its adapter's items with the current one in the middle; a drag
 * moves the current item one step per item height (wrapping round when cyclic) and the listeners
 * are told when the wheel stops.
 */
public class NumberPicker extends View {

    /**
     * Three rows, at offsets -1, 0 and 1 around the current item; the wanted height is three item
     * heights unless the parent fixes it.
     */
    private static final int VISIBLE_ITEMS = 3;

    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnPickerFinishedListener> finishedListeners = new ArrayList<>();
    private NumericWheelAdapter adapter;
    private boolean cyclic;
    private int currentItem;
    private float downY;
    private int downItem;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text is 18 scaled pixels, so it follows the user's font size setting, and the item
        // height is derived from it.
        float textSize = 18 * context.getResources().getDisplayMetrics().scaledDensity;
        currentPaint.setTextSize(textSize);
        currentPaint.setColor(Color.BLACK);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setTextSize(textSize);
        otherPaint.setColor(Color.GRAY);
        otherPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        // A new adapter always starts at its first item; the listeners are not called.
        currentItem = 0;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void addPickerFinishedListener(OnPickerFinishedListener listener) {
        finishedListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to item index; the move is shown at once whether or not it is animated.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = count();
        if (count == 0) {
            return;
        }
        // Example with 10 items: cyclic maps -1 to 9 and 12 to 2, while non-cyclic clamps -1 to 0
        // and 12 to 9.
        int item = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        if (item != currentItem) {
            currentItem = item;
            invalidate();
        }
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return currentPaint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // ascent is negative, so this is half the signed text extent. Subtracting it centres each
        // line on its row: ascent -40 and descent 10 give -15, so the text is drawn 15 px below
        // the row centre.
        float baseline = (currentPaint.descent() + currentPaint.ascent()) / 2;
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = currentItem + offset;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            canvas.drawText(adapter.getItem(index), x, centerY + offset * itemHeight() - baseline,
                    offset == 0 ? currentPaint : otherPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            // With no items the view takes no touches, so nothing moves and no listener fires.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                // Returning true claims the gesture so that MOVE and UP events arrive; the start
                // point and start item are kept for the whole drag.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up makes downY - y positive and moves to later items; with 100 px
                // items, a drag of 160 px up rounds 1.6 to 2 steps.
                setCurrentItem(downItem + Math.round((downY - event.getY()) / itemHeight()), false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setCurrentItem(downItem + Math.round((downY - event.getY()) / itemHeight()), false);
                // Listeners run after the final position is set, even when the drag ends on the
                // starting item.
                for (OnPickerFinishedListener listener : finishedListeners) {
                    listener.onPickerFinished();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
