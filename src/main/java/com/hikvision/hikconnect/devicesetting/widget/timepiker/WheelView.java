/*
 * Draws a scrolling wheel of adapter strings, with the current item centred in valueTextColor and
 * its neighbours in grey. A drag shifts all rows by scrollOffset. Each time that offset passes
 * half a row, the wheel steps currentItem through setCurrentItem, which wraps when the wheel is
 * cyclic and tells every listener. Lifting the finger snaps the offset back to zero, so the wheel
 * always rests on a whole item.
 */
package com.hikvision.hikconnect.devicesetting.widget.timepiker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: the adapter gives the items, a drag scrolls them, the item that
 * rests in the middle is the current one and each change of it is told to the listeners.
 */
public class WheelView extends View {

    private static final int TEXT_SIZE_DP = 16;

    private static final int ITEM_PADDING_DP = 12;

    private WheelAdapter adapter;

    /**
     * The number of rows the measured height leaves room for.
     */
    private int visibleItems = 5;

    private boolean cyclic;

    private int currentItem;

    private int valueTextColor = 0xFF333333;

    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final List<OnWheelChangedListener> changedListeners = new ArrayList<>();

    private float lastTouchY;

    /**
     * The pixel shift of all rows during a drag. It stays within about half a row while a
     * neighbouring item exists in the drag direction.
     */
    private float scrollOffset;

    public WheelView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        valuePaint.setTextSize(TEXT_SIZE_DP * density);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setTextSize(TEXT_SIZE_DP * density);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setColor(0xFF999999);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
        invalidate();
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    public int getItemHeight() {
        Paint.FontMetricsInt metrics = valuePaint.getFontMetricsInt();
        float density = getContext().getResources().getDisplayMetrics().density;
        // Row height is the font's line height plus 12 dp. The same value sets the measured
        // height, the row spacing and the drag threshold.
        return metrics.bottom - metrics.top + (int) (ITEM_PADDING_DP * density);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count == 0) {
            return;
        }
        // An out-of-range index is ignored unless the wheel is cyclic, in which case it wraps:
        // with 5 items, -1 becomes 4 and 7 becomes 2.
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        // Listeners hear only real changes; setting the current index again does nothing.
        if (index != currentItem) {
            currentItem = index;
            for (OnWheelChangedListener listener : changedListeners) {
                listener.onChanged(currentItem);
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
        // When the adapter gives no positive maximum length, the longest item text is used
        // instead.
        if (maxLength <= 0 && adapter != null) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                String item = adapter.getItem(i);
                if (item != null) {
                    maxLength = Math.max(maxLength, item.length());
                }
            }
        }
        // Width is the width of a "0" times the longest item length (at least one character), plus
        // padding.
        int width = (int) (valuePaint.measureText("0") * Math.max(maxLength, 1)) + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int count = adapter.getItemCount();
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f + scrollOffset;
        // Shifts the baseline so the text's vertical middle sits on the row's centre.
        float textOffset = -(valuePaint.descent() + valuePaint.ascent()) / 2f;
        // Drawing one extra row on each side keeps rows visible while they slide in: with 5
        // visible items, offsets -3 to 3 are drawn.
        int half = visibleItems / 2 + 1;
        valuePaint.setColor(valueTextColor);
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                if (!cyclic) {
                    continue;
                }
                // Wraps the same way setCurrentItem does, so a cyclic wheel shows the last items
                // above the first.
                index = ((index % count) + count) % count;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight + textOffset, i == 0 ? valuePaint : itemPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // Stops a scrolling parent from taking over the drag. Returning true keeps the
                // move events coming.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                int itemHeight = getItemHeight();
                // Dragging down makes the offset positive and steps to earlier items. With 60 px
                // rows, a 70 px drag passes the 30 px threshold, leaves 10 px and moves back one
                // item. A non-cyclic wheel stops at its first and last item and lets the offset
                // keep growing.
                while (scrollOffset > itemHeight / 2f && (cyclic || currentItem > 0)) {
                    scrollOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (scrollOffset < -itemHeight / 2f && (cyclic || currentItem < adapter.getItemCount() - 1)) {
                    scrollOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // There is no fling or settle animation: the rows jump back to rest on
                // currentItem.
                scrollOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
