/*
 * Reports page changes of a RecyclerView paged by a PagerSnapHelper. On each scroll-state change
 * it finds the snapped view's position and calls onPageSelected only when that position differs
 * from the last one reported.
 */
package com.hikvision.hikconnect.axiom2.widget

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.axiom2.util.LogUtil

class RecyclerViewPagerChangeListener(private val snapHelper: PagerSnapHelper, private val pageChangeListener: OnPageChangeListener) : RecyclerView.OnScrollListener() {
    /**
     * -1 means nothing has been reported yet, so the first state change that resolves to a
     * non-negative position fires onPageSelected.
     */
    @JvmField
    var lastPosition = -1

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        val layoutManager = recyclerView.layoutManager
        val snapView = snapHelper.findSnapView(layoutManager)
        // When no view is snapped, such as in an empty list, the position falls back to 0 and page
        // 0 is reported.
        val pos = if (snapView != null) { layoutManager!!.getPosition(snapView) } else {0}
        LogUtil.debug("RecyclerViewPager", "mOldPosition=$lastPosition,position=$pos")
        if (lastPosition != pos) {
            lastPosition = pos
            pageChangeListener.onPageSelected(lastPosition)
        }
    }


    interface OnPageChangeListener {
        fun onPageSelected(position :Int)
    }

}
