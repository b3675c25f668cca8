/*
 * Shows a titled volume row with a SeekBar and a text that shows the current level. A lower bound
 * in minVolume is applied on top of the bar's own range: while the bar moves, the content text
 * shows the progress raised to that bound, and when a touch ends the listener receives the same
 * raised value. The bar's maximum and the lower bound are set separately through setVolumeMax and
 * setVolumeMin.
 */
package com.hikvision.hikconnect.axiom2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hikvision.hikconnect.axiom2.R;

public class VolumeItemLayout extends LinearLayout {
    private TextView titleView;
    private TextView contentView;
    private SeekBar seekBar;

    /**
     * Starts at 0, so until setVolumeMin is called no progress value is raised.
     */
    private int minVolume;
    private OnVolumeChangeListener volumeListener;

    public VolumeItemLayout(Context context) {
        this(context, null);
    }

    public VolumeItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.item_setting_volume_layout_axiom2_component, this);

        titleView = rootView.findViewById(R.id.tv_title);
        contentView = rootView.findViewById(R.id.tv_content);
        seekBar = rootView.findViewById(R.id.sound_seeker);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VolumeItemLayout, defStyleAttr, 0);
        if (typedArray != null) {
            String title = typedArray.getString(R.styleable.VolumeItemLayout_volume_title);
            String content = typedArray.getString(R.styleable.VolumeItemLayout_volume_content);
            typedArray.recycle();

            if (title == null) {
                title = "";
            }
            if (content == null) {
                content = "";
            }

            titleView.setText(title);
            contentView.setText(content);
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, with minVolume 3 and progress 1, the text reads "3" while the bar
                // still sits at 1.
                int shownVolume = progress;
                if (progress < minVolume) {
                    shownVolume = minVolume;
                }

                // The fromUser flag is not checked, so progress changes made through setVolume
                // also refresh the text.
                contentView.setText(String.valueOf(shownVolume));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The listener is called only when a touch ends, not during dragging and not for
                // setVolume, and it receives the progress raised to minVolume.
                if (volumeListener != null) {
                    volumeListener.onVolumeChanged(seekBar.getProgress() < minVolume ? minVolume : seekBar.getProgress());
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title == null ? "" : title);
    }

    public void setContent(String content) {
        contentView.setText(content == null ? "" : content);
    }

    public void setVolume(int volume) {
        seekBar.setProgress(volume);
    }

    /**
     * Returns the raw progress without the lower bound. With progress 1 and minVolume 3 it returns
     * 1, while the listener was given 3.
     */
    public int getVolume() {
        return seekBar.getProgress();
    }

    public void setVolumeMax(int max) {
        seekBar.setMax(max);
    }

    /**
     * Only stores the bound; the bar does not move and the text does not update until the next
     * progress change.
     */
    public void setVolumeMin(int min) {
        minVolume = min;
    }

    public void setOnVolumeChangeListener(OnVolumeChangeListener listener) {
        volumeListener = listener;
    }

    /**
     * A disabled bar ignores touches, so neither the text nor the listener reacts to user input
     * while it is off.
     */
    public void setVolumeEnable(boolean enable) {
        seekBar.setEnabled(enable);
    }

    public interface OnVolumeChangeListener {
        void onVolumeChanged(int volume);
    }
}
