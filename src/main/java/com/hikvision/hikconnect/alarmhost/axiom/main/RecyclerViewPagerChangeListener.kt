/*
 * Turns snap scrolling of a RecyclerView into page-selected callbacks, the way a pager reports
 * them. On each scroll state change, it asks the PagerSnapHelper which child is snapped and reads
 * that child's adapter position. It calls onPageSelected only when that position differs from the
 * one last reported.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.sdk.util.LogUtil

class RecyclerViewPagerChangeListener(
    private val snapHelper: PagerSnapHelper,
    private val pageChangeListener: OnPageChangeListener
) : RecyclerView.OnScrollListener() {

    /**
     * Starts at -1, so the first state change always reports a page, including position 0.
     */
    internal var lastPosition: Int = -1

    interface OnPageChangeListener {
        fun onPageSelected(position: Int)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        val layoutManager = recyclerView.layoutManager
        val snapView = snapHelper.findSnapView(layoutManager)
        // With no snapped child, for example when the list is empty, the position falls back to 0.
        val position = if (snapView != null) {
            layoutManager!!.getPosition(snapView)
        } else 0

        LogUtil.printDebug("RecyclerViewPager", "mOldPosition=$lastPosition,position=$position")

        if (lastPosition != position) {
            lastPosition = position
            pageChangeListener.onPageSelected(position)
        }
    }
}
