/*
 * Provides the overlay that takes ring playback out of fullscreen. A tap on its button requests
 * portrait orientation, then sets the fragment's window to the WindowMode.ONE ratio and anchors it
 * to the top. Each time the overlay is shown, the button is moved to the top-right corner in
 * portrait and to the bottom-right corner otherwise.
 */
package com.hikvision.hikconnect.liveplay.ring.component.reducefullscreen.view

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.view.Gravity
import android.widget.FrameLayout
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment
import kotlinx.android.synthetic.main.reduce_fullscreen_play_view.view.*

class ReduceFullscreenPlayView(livePlayView: LivePlayView) :
    ComponentPlayView(livePlayView) {

    init {
        setContentView(R.layout.reduce_fullscreen_play_view)
        // The fragment is cast to RingLivePlayFragment, so this view must only be used on that
        // page.
        reduce_fullscreen_button.setOnClickListener {
            with(component.fragment as RingLivePlayFragment) {
                if (activity?.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
                // The window is resized after the orientation request, so the ratio and gravity
                // apply in portrait.
                setWindowRatio(WindowMode.ONE.ratio)
                setGravity(Gravity.TOP)
            }
        }
    }

    @SuppressLint("RtlHardcoded")
    override fun onShow() {
        super.onShow()
        // This cast assumes the button sits directly in a FrameLayout; any other parent throws
        // ClassCastException.
        val layoutParams = reduce_fullscreen_button.layoutParams as FrameLayout.LayoutParams
        // This checks the requested orientation, not the current configuration. A null activity
        // falls to the else branch, so the button goes bottom-right.
        if (component.fragment.activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            layoutParams.gravity = Gravity.RIGHT or Gravity.TOP
        } else {
            layoutParams.gravity = Gravity.RIGHT or Gravity.BOTTOM
        }
    }
}
