/*
 * Fixes the window-mode layout to a 0.75 scale ratio and turns off horizontal scrolling.
 */
package com.hikvision.hikconnect.playback.timebar.page

import android.content.Context
import com.hikvision.hikconnect.playui.base.page.layoutmanager.WindowModeLayoutManager

class TimeBarPlaybackLayoutManager(context: Context) : WindowModeLayoutManager(context) {
    override var scaleRatio = 0.75f

    override fun canScrollHorizontally(): Boolean {
        return false
    }
}
