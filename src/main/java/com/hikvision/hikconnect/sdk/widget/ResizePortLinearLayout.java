/*
 * LinearLayout that writes its new and old height to the debug log on each size change. A 60 dp
 * threshold is computed once from the screen density when the layout is built, and a listener and
 * a showing flag can be stored through setters.
 */
package com.hikvision.hikconnect.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;

public class ResizePortLinearLayout extends LinearLayout {
    // 变化监听器
    private KeyboardPopupListener listener;
    private boolean showing = false;

    private int minChangedSize;

    public ResizePortLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The threshold in pixels depends on the screen density at creation time.
        minChangedSize = Utils.dpToPx(getContext(), 60F);
    }

    public void setListener(KeyboardPopupListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtil.printDebug("ResizeLinearLayout", "h=" + h + "----oldh=" + oldh);
        // Height changes smaller than the threshold return right after logging.
        if (Math.abs(h - oldh) < minChangedSize) {
            return;
        }

    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public interface KeyboardPopupListener {
    }
}
