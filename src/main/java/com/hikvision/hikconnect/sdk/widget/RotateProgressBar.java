/*
 * Image view that shows the rotate_waitting drawable as a looping frame animation. It starts the
 * animation when built and starts or stops it whenever its visibility is changed.
 */
package com.hikvision.hikconnect.sdk.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hikvision.hikconnect.sdk.R;

public class RotateProgressBar extends ImageView {
    // 帧动画
    private AnimationDrawable animation;

    public RotateProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimation();
    }

    public RotateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    public RotateProgressBar(Context context) {
        super(context);
        initAnimation();
    }

    private void initAnimation() {
        // Every constructor sets wrap-content LinearLayout parameters on the view.
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.setImageResource(R.drawable.rotate_waitting);
        // The cast requires rotate_waitting to be an animation-list drawable; any other type
        // throws ClassCastException here.
        animation = (AnimationDrawable) this.getDrawable();
        animation.start();
    }

    @Override
    public void setVisibility(int visibility) {
        // VISIBLE restarts the frames, while INVISIBLE or GONE stops them before the visibility
        // changes.
        if (visibility == VISIBLE) {
            animation.start();
        } else {
            animation.stop();
        }
        super.setVisibility(visibility);
    }
}
