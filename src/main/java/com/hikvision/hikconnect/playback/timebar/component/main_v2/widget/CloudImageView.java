/*
 * An ImageView whose drawing catches any exception thrown by the normal ImageView drawing and logs
 * it at debug level instead of letting it end the app, so that frame is simply skipped.
 */
package com.hikvision.hikconnect.playback.timebar.component.main_v2.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.hikvision.hikconnect.sdk.util.LogUtil;

@SuppressLint("AppCompatCustomView")
public class CloudImageView extends ImageView {
    private static final String TAG = "com.hikvision.hikconnect.playback.timebar.component.main_v2.widget.CloudImageView";
    /**
     * The one- and two-argument constructors chain to the three-argument one with null attributes
     * and style 0.
     */
    public CloudImageView(Context context) {
        this(context, null);
    }

    public CloudImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // drawing a recycled bitmap throws; swallow it instead of crashing
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(TAG, "onDraw() Canvas: trying to use a recycled bitmap");
        }
    }
}
