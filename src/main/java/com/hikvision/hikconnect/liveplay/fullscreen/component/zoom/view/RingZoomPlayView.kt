/*
 * Zoom play view that, at construction, places the scale label with fixed dp margins and draws its
 * text in simulated bold.
 */
package com.hikvision.hikconnect.liveplay.fullscreen.component.zoom.view

import android.view.ViewGroup
import android.widget.TextView

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.zoom.view.ZoomPlayView
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.sdk.util.Utils

class RingZoomPlayView(livePlayView: LivePlayView) : ZoomPlayView(livePlayView) {

    init {
        // As in the fullscreen variant, scale_text must be a TextView with margin layout params,
        // or construction throws.
        val scaleTextView = getCachedView(R.id.scale_text) as TextView
        val scaleTextLayoutParams =
            scaleTextView.layoutParams as ViewGroup.MarginLayoutParams
        // The top margin here is 20 dp instead of the 60 dp used by FullscreenZoomPlayView, and
        // the sides stay at 15 dp.
        scaleTextLayoutParams.topMargin = Utils.dpToPx(context, 20f)
        scaleTextLayoutParams.leftMargin = Utils.dpToPx(context, 15f)
        scaleTextLayoutParams.rightMargin = Utils.dpToPx(context, 15f)
        // Fake bold makes the paint thicken the strokes itself, so no bold typeface is needed.
        scaleTextView.paint.isFakeBoldText = true
    }

}
