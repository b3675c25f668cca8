/*
 * Layout that reports the soft keyboard appearing or disappearing by watching its own height. A
 * drop of more than 60 dp in height calls onKeyboardShown, and any increase calls
 * onKeyboardHidden.
 */
package com.hikvision.hikconnect.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hikvision.hikconnect.sdk.util.Utils;

/**
 * 软键盘弹出监听布局
 */
public class ResizeLinearLayout extends LinearLayout {
    // 变化监听器
    private KeyboardPopupListener listener;
    private boolean showing = false;
    // 变化阈值
    private int minChangedSize;

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The threshold in pixels is fixed once, from 60 dp at the screen density when the layout
        // is created.
        minChangedSize = Utils.dpToPx(getContext(), 60F);
    }

    public void setListener(KeyboardPopupListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Shrinks of 60 dp or less are ignored, so small layout changes are not reported as a
        // keyboard.
        if (h < oldh) {
            if (Math.abs(h - oldh) > minChangedSize && listener != null) {
                listener.onKeyboardShown();
            }
        } else {
            // Growth has no threshold: any increase in height counts as the keyboard hiding.
            if (h > oldh && listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public interface KeyboardPopupListener {
        public void onKeyboardShown();

        public void onKeyboardHidden();
    }
}
