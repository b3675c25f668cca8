/*
 * Window-mode layout manager for the thermometry page that keeps the parent's vertical scrolling
 * but never allows horizontal scrolling.
 */
package com.hikvision.hikconnect.thermometry.perview

import android.content.Context
import com.hikvision.hikconnect.playui.base.page.layoutmanager.WindowModeLayoutManager

class ThermometryWindowModeLayoutManager(context: Context) : WindowModeLayoutManager(context) {

    override fun canScrollVertically(): Boolean {
        return super.canScrollVertically()
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }
}
