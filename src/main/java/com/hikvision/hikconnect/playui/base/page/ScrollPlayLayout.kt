/*
 * Pages a horizontal RecyclerView one view width at a time. fling and the idle scroll state both
 * snap the scroll offset to a multiple of the width. onScrolled steps pageIndex once the offset is
 * a full width from the current page, and scrollToPosition sets it directly. Every assignment to
 * pageIndex, even of the same value, notifies the registered listeners.
 */
package com.hikvision.hikconnect.playui.base.page

import android.content.Context
import android.util.AttributeSet
import com.hikvision.hikconnect.playui.base.page.layoutmanager.WindowModeLayoutManager
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.ys.yslog.YsLog
import kotlin.math.abs

/**
 * 窗口分页的RecyclerView
 *
 */
class ScrollPlayLayout : PlayLayout {
    companion object {
        private const val TAG = "ScrollPlayLayout"
    }

    constructor(context: Context) : this(context, null)
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Casts the manager, so a layout manager of any other type throws ClassCastException here.
     */
    override fun getLayoutManager(): WindowModeLayoutManager =
        super.getLayoutManager() as WindowModeLayoutManager

    // 是否有松手动画未展示完成
    private var pendingScroll = false

    interface OnPageChangeListener {
        fun onPageChanged(index: Int)
    }

    var pageIndex = 0
        /**
         * Notifies listeners with no check for an unchanged value; the idle branch of
         * onScrollStateChanged depends on this.
         */
        private set(value) {
            field = value
            pageChangeListeners.forEach { it.onPageChanged(pageIndex) }
        }

    internal val pageChangeListeners = ArrayList<OnPageChangeListener>()

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // Consumes only horizontal flings at or above the minimum velocity; a positive velocity
        // snaps forward, a negative one back.
        if (layoutManager.canScrollHorizontally() && abs(velocityX) >= minFlingVelocity) {
            LogUtil.debug(TAG, "fling velocityX=" + velocityX.toString())
            pendingScroll = if (velocityX > 0) snapToNextPage() else snapToPrevPage()
            return true
        }
        return false
    }


    override fun onScrollStateChanged(state: Int) {
        LogUtil.debug(TAG, "onScrollStateChanged state=$state")
        when (state) {
            SCROLL_STATE_IDLE -> {
                LogUtil.debug(TAG, "onScrollStateChanged layoutManager.scrollOffset=" + layoutManager.scrollOffset)
                // Remainder past the last page boundary, e.g. width 1000: offset 2300 gives 300
                // and snaps back to 2000, while 2700 snaps on to 3000.
                val delta = layoutManager.scrollOffset % width
                if (delta > 0) {
                    if (delta < width / 2) {
                        snapToPrevPage()
                    } else {
                        snapToNextPage()
                    }
                } else {
                    // Offset is exactly on a boundary, so the self-assignment re-sends the current
                    // page to the listeners.
                    pageIndex = pageIndex
                }
            }
        }
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        LogUtil.debug(TAG, "onScrolled layoutManager.scrollOffset=" + layoutManager.scrollOffset)
        // Distance from the current page start, e.g. width 1000, page 1, offset 2000 gives 1000,
        // so the page becomes 2.
        val deltaX = layoutManager.scrollOffset - pageIndex * width
        if (abs(deltaX) >= width) {
            if (deltaX >= 0) {
                YsLog.log(AppBtnEvent(110035))
                pageIndex++
            } else {
                YsLog.log(AppBtnEvent(110036))
                pageIndex--
            }
        }
    }

    override fun scrollToPosition(position: Int) {
        super.scrollToPosition(position)
        if (layoutManager.canScrollHorizontally()) {
            // Page holding the adapter position, e.g. position 9 with 4 windows is page 2.
            this.pageIndex = position / windowCount
        }
    }

    private fun snapToPrevPage(): Boolean {
        if (layoutManager.canScrollHorizontally()) {
            // Unary minus applies before %, so the result is negative: offset 2300 with width 1000
            // gives -300, scrolling left to 2000.
            val delta = -layoutManager.scrollOffset % width
            if (delta != 0) {
                smoothScrollBy(delta, 0)
                return true
            }
        }
        return false
    }

    private fun snapToNextPage(): Boolean {
        if (layoutManager.canScrollHorizontally()) {
            // Offset 2300 with width 1000 gives 700; an aligned offset gives the full width, which
            // means no scroll and false.
            val delta = width - layoutManager.scrollOffset % width
            if (delta != width) {
                smoothScrollBy(delta, 0)
                return true
            }
        }
        return false
    }

    fun addOnPageChangeListener(onPageChangeListener: OnPageChangeListener) {
        pageChangeListeners.add(onPageChangeListener)
    }
}
