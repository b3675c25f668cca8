/*
 * Draws a vertical wheel of strings: the selected one is centred in black, with up to two grey
 * neighbours on each side, and each row is twice the text size tall. selectedIndex is the only
 * state that drawing reads; setItems, setInitPosition and touch drags change it and invalidate the
 * view. A drag counts whole row heights from where the finger went down, so the wheel follows the
 * finger without momentum. The listener is told the index once, when the finger lifts or the
 * gesture is cancelled.
 */
package com.hikvision.hikconnect.sdk.widget.loopview;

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
 * A vertical wheel of text items: the selected item is drawn in the middle with its neighbours
 * above and below; a vertical drag moves the selection one item per item height, and the listener
 * is told the item the wheel stops on.
 */
public class LoopView extends View {

    /**
     * Five rows means offsets -2 to 2 around the selection, and the preferred height is five row
     * heights.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<String> items = new ArrayList<>();
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedIndex;
    private float downY;
    private int downIndex;
    private OnItemSelectedListener listener;
    /** When true a drag past either end continues from the other end; otherwise it stops there. */
    public boolean loopEnabled = false;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = 16 * context.getResources().getDisplayMetrics().scaledDensity;
        selectedPaint.setTextSize(textSize);
        selectedPaint.setColor(Color.BLACK);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setTextSize(textSize);
        otherPaint.setColor(Color.GRAY);
        otherPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        // Keeps the old selection inside the new list: with 3 items, selectedIndex 7 becomes 2;
        // with an empty list, min gives -1 and max lifts it to 0.
        selectedIndex = Math.max(0, Math.min(selectedIndex, items.size() - 1));
        invalidate();
    }

    public void setInitPosition(int position) {
        // Positions out of range are ignored, which includes every position while the list is
        // empty.
        if (position >= 0 && position < items.size()) {
            selectedIndex = position;
            invalidate();
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * For example, 16sp at a scaledDensity of 2 gives 32px text and 64px rows.
     */
    private float itemHeight() {
        return selectedPaint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // Ascent is negative and descent positive, so their mean is the offset from the baseline
        // to the text's middle; subtracting it centres each string on its row.
        float baseline = (selectedPaint.descent() + selectedPaint.ascent()) / 2;
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = selectedIndex + offset;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            canvas.drawText(items.get(index), x, centerY + offset * itemHeight() - baseline,
                    offset == 0 ? selectedPaint : otherPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Each move is measured from the gesture's start rather than from the last move,
                // so rounding never builds up.
                downIndex = selectedIndex;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up raises the index: 100px up with 64px rows rounds 1.56 to 2, so
                // downIndex 3 becomes 5.
                moveTo(downIndex + Math.round((downY - event.getY()) / itemHeight()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final offset is applied before reporting, and the listener is told even when
                // the index did not change.
                moveTo(downIndex + Math.round((downY - event.getY()) / itemHeight()));
                if (listener != null) {
                    listener.onItemSelected(this, selectedIndex);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(int index) {
        // With looping on, the double modulo maps negatives into range: -1 with 5 items gives ((-1
        // % 5) + 5) % 5 = 4. Otherwise the index is clamped to 0..4. onTouchEvent rejects an empty
        // list, so the modulo never divides by zero.
        int clamped = loopEnabled ? ((index % items.size()) + items.size()) % items.size()
                : Math.max(0, Math.min(items.size() - 1, index));
        if (clamped != selectedIndex) {
            selectedIndex = clamped;
            invalidate();
        }
    }
}
