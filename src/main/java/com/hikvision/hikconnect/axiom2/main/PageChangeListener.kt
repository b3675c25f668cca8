/*
 * Forwards the selected pager page to the main activity, so the tab state follows swipes. Scroll
 * progress and scroll state changes are ignored.
 */
package com.hikvision.hikconnect.axiom2.main

import androidx.viewpager.widget.ViewPager
import com.hikvision.hikconnect.axiom2.util.LogUtil

class PageChangeListener internal constructor(
    internal val activity: Axiom2MainActivity) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) { }

    override fun onPageSelected(position: Int) {
        LogUtil.debug("Axiom2","p0==>"+position.toString())
        // The position is passed unchanged as the tab index.
        activity.setTab(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
