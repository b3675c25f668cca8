/*
 * A SeekBar whose progress 0 to 6 stands for the numbers 1 to 7. When the user drags, it reports
 * progress plus one to the listener. setCurrentNumber clamps a number into range and sets the
 * matching progress.
 */
package com.hikvision.hikconnect.liveplay.base.component.ptz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 横屏云台速度条: picks a number from 1 to 7 and reports each new number to its listener.
 */
public class NewIndexProgressBar extends SeekBar {

    private static final int FIRST_NUMBER = 1;
    private static final int LAST_NUMBER = 7;

    private OnIndexChangeListener onIndexChangeListener;

    public NewIndexProgressBar(Context context) {
        this(context, null);
    }

    public NewIndexProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(LAST_NUMBER - FIRST_NUMBER);
        // The bar installs its own seek listener here. Setting another one later replaces it and
        // stops the number reports.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made through setCurrentNumber are not from the user, so they are not
                // reported.
                if (fromUser && onIndexChangeListener != null) {
                    onIndexChangeListener.onIndexChange(progress + FIRST_NUMBER);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * 设置当前刻度
     */
    public void setCurrentNumber(int number) {
        // 9 clamps to 7 and sets progress 6; 0 clamps to 1 and sets progress 0.
        setProgress(Math.max(FIRST_NUMBER, Math.min(LAST_NUMBER, number)) - FIRST_NUMBER);
    }

    public void setOnIndexChangeListener(OnIndexChangeListener listener) {
        onIndexChangeListener = listener;
    }

    public interface OnIndexChangeListener {
        void onIndexChange(int number);
    }
}
