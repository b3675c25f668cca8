/*
 * Zoom play view for the fullscreen page that places the zoom scale label once, at construction,
 * by giving it fixed dp-based margins.
 */
package com.hikvision.hikconnect.liveplay.fullscreen.component.zoom.view

import android.view.ViewGroup
import android.widget.TextView

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.zoom.view.ZoomPlayView
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.sdk.util.Utils

/**
 *用于全屏页的电子放大，播放视图，容器
 */
class FullscreenZoomPlayView(livePlayView: LivePlayView) : ZoomPlayView(livePlayView) {

    init {
        // The cast throws if the cached scale_text view is not a TextView.
        val scaleTextView = getCachedView(R.id.scale_text) as TextView
        // The label's parent must give it margin layout params, and the margins below are written
        // into that existing params object.
        val scaleTextLayoutParams =
            scaleTextView.layoutParams as ViewGroup.MarginLayoutParams
        // The top margin is 60 dp and each side margin is 15 dp, converted with Utils.dpToPx using
        // this view's context.
        scaleTextLayoutParams.topMargin = Utils.dpToPx(context, 60f)
        scaleTextLayoutParams.leftMargin = Utils.dpToPx(context, 15f)
        scaleTextLayoutParams.rightMargin = Utils.dpToPx(context, 15f)
    }
}
