/*
 * A LinearLayout whose onLayout does nothing, so its children are measured but never positioned
 * and keep empty bounds; it can only be built with attributes, as from XML.
 */
package com.hikvision.hikconnect.devicesetting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class LightSeekBar extends LinearLayout {

    public LightSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LightSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 不对子视图进行布局
    }
}
