package com.hikvision.hikconnect.axiom2.main

import androidx.viewpager.widget.ViewPager
import com.hikvision.hikconnect.axiom2.util.LogUtil

class PageChangeListener internal constructor(
    internal val activity: Axiom2MainActivity) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(
        p0: Int,
        p1: Float,
        p2: Int
    ) { }

    override fun onPageSelected(p0: Int) {
        LogUtil.debug("Axiom2","p0==>"+p0.toString())
        // Records the selected page index on the activity; scroll callbacks are ignored.
        activity.setTab(p0)
    }

    override fun onPageScrollStateChanged(p0: Int) {}
}
