/*
 * A seek bar that pads each side by half its thumb width and, on every progress change, reports
 * the x of the thumb centre in parent coordinates to a TrackListener, along with the end of each
 * drag.
 */
package com.hikvision.hikconnect.devicesetting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class PercentSeekBar extends AppCompatSeekBar {

    /**
     * Field initialisers run after the base constructor, so the thumb drawable is already
     * available; a negative intrinsic width falls back to 50 px in the constructor.
     */
    private int thumbWidth = getThumb().getIntrinsicWidth();
    private TrackListener trackListener;

    public PercentSeekBar(Context context) {
        this(context, null);
    }

    public PercentSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (thumbWidth < 0) {
            thumbWidth = 50;
        }
        int thumbWidth2 = thumbWidth;
        // Half-thumb padding keeps the thumb centre on the track at both 0 and max.
        setPadding(thumbWidth2 / 2, 0, thumbWidth2 / 2, 0);

        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (trackListener != null) {
                    trackListener.onTrackStop();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (trackListener != null) {
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float percent = getProgress() * 1.0f / getMax();
                // Example: width 300, thumb 50 and progress 50 of 100 give 25 + 250 * 0.5 = 150,
                // plus the view's own x in its parent.
                float xValue = thumbWidth * 1.0f / 2 + (getWidth() - thumbWidth) * percent + getX();
                if (trackListener != null) {
                    trackListener.onTrackChanged(seekBar, progress, xValue);
                }
            }
        });
    }

    public void setTrackListener(TrackListener trackListener) {
        this.trackListener = trackListener;
    }

    public interface TrackListener {

        void onTrackStop();

        void onTrackChanged(SeekBar seekBar, int progress, float xFloat);
    }
}
