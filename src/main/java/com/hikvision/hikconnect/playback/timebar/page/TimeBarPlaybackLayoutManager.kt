package com.hikvision.hikconnect.playback.timebar.page

import android.content.Context
import com.hikvision.hikconnect.playui.base.page.layoutmanager.WindowModeLayoutManager

class TimeBarPlaybackLayoutManager(context: Context) : WindowModeLayoutManager(context) {
    /**
     * Default window ratio is 0.75, e.g. a 400 px wide window is 300 px tall if height is width
     * times ratio.
     */
    private var ratio = 0.75f

    override fun getWindowRatio(): Float {
        return ratio
    }

    override fun setWindowRatio(ratio: Float) {
        this.ratio = ratio
    }

    /**
     * Horizontal scrolling is turned off for this layout.
     */
    override fun canScrollHorizontally(): Boolean {
        return false
    }
}
