/*
 * Builds a horizontal strip of equally wide text segments and marks one of them through the views'
 * selected state. A tap first moves the marking and then reports the index to the listener, while
 * setSelectedIndex alone changes the marking without calling the listener.
 */
package com.hikvision.hikconnect.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text segments of which one is selected; tapping a segment selects it and tells the
 * listener its index.
 */
public class ExSwitch extends LinearLayout {

    private OnSwitchListener onSwitchListener;
    /**
     * Index of the marked segment, kept across setTextArray so a rebuilt strip can keep its
     * choice.
     */
    private int selectedIndex;

    public ExSwitch(Context context) {
        this(context, null);
    }

    public ExSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTextArray(CharSequence[] texts) {
        removeAllViews();
        for (int i = 0; i < texts.length; i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(texts[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(v -> {
                setSelectedIndex(index);
                if (onSwitchListener != null) {
                    onSwitchListener.onSwitch(index);
                }
            });
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Clamps the previous choice into the new range: with 3 texts and a previous index of 5
        // this selects 2; an empty array selects 0, which marks nothing.
        setSelectedIndex(Math.min(selectedIndex, Math.max(0, texts.length - 1)));
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        onSwitchListener = listener;
    }

    public interface OnSwitchListener {
        void onSwitch(int selectedIndex);
    }
}
