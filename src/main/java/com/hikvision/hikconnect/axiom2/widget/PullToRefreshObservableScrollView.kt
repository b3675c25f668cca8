/*
 * Puts a ScrollView inside the pull-to-refresh base and reports its scroll position to an optional
 * ScrollViewListener. The inner InternalScrollView stops intercepting a gesture once it turns
 * mainly horizontal, so child views can take sideways swipes. It also forwards each overscroll,
 * with its own scroll range, to OverscrollHelper together with the outer view. isScrolledToTop and
 * isScrolledToBottom compare the inner view's scrollY with its child's height.
 */
package com.hikvision.hikconnect.axiom2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ScrollView
import com.hikvision.hikconnect.axiom2.util.LogUtil
import com.hikvision.hikconnect.axiom2.widget.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.axiom2.widget.pulltorefresh.OverscrollHelper
import com.hikvision.hikconnect.axiom2.widget.pulltorefresh.PullToRefreshBase
import kotlin.math.abs

class PullToRefreshObservableScrollView : PullToRefreshBase<ScrollView?> {

    /**
     * Null until setScrollViewListener is called; after that each scroll change is reported as
     * top, bottom or scrolling.
     */
    private var scrollListener: ScrollViewListener? = null

    private val className: String = PullToRefreshObservableScrollView::class.java.simpleName

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    constructor(context: Context, mode: IPullToRefresh.Mode) : super(context, mode) {}

    override fun createRefreshableView(context: Context, attrs: AttributeSet?): ScrollView {
        return InternalScrollView(context, attrs)
    }

    override fun getPullToRefreshScrollDirection(): Orientation {
        return Orientation.VERTICAL
    }


    fun setScrollViewListener(scrollListener: ScrollViewListener) {
        this.scrollListener = scrollListener
    }

    override fun isScrolledToTop(): Boolean {
        return refreshableView!!.scrollY == 0
    }

    /**
     * Compares against this wrapper's height, not the inner view's, and ignores padding. With a
     * 2000-pixel child and an 800-pixel wrapper it is true from scrollY 1200; with no child it is
     * false.
     */
    override fun isScrolledToBottom(): Boolean {
        val child = refreshableView?.getChildAt(0)
        return (child != null && refreshableView!!.scrollY >= child.height - height)
    }

    inner class InternalScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {
        /**
         * Position at ACTION_DOWN, so moves are measured from the start of the gesture, not from
         * the previous move.
         */
        private var lastX: Float = 0f
        private var lastY: Float = 0f
        /**
         * Set once a gesture turns horizontal and kept until the next down, up or cancel, so the
         * rest of that gesture is not intercepted.
         */
        private var isHorizontalScroll: Boolean = false;
        private val touchSlop: Int
        override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
            when (ev?.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = ev.x
                    lastY = ev.y
                    isHorizontalScroll = false
                    LogUtil.debug(className, "ACTION_DOWN")
                }
                MotionEvent.ACTION_MOVE -> {
                    if (isHorizontalScroll) {
                        return false
                    }
                    val curY = ev.y
                    val distanceX = abs(ev.x - lastX)
                    val distanceY = abs(curY - lastY)
                    LogUtil.debug(className, "distanceX=$distanceX,distanceY=$distanceY,mTouchSlop=$touchSlop")
                    // Needs more sideways travel than touch slop and more sideways than vertical
                    // travel. With a slop of 16, dx 20 and dy 5 counts as horizontal, but dx 20
                    // and dy 25 does not.
                    if (distanceX > touchSlop && distanceX > distanceY) {
                        LogUtil.debug(className, "水平滑动")
                        isHorizontalScroll = true
                        return false
                    }
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    isHorizontalScroll = false
                }
            }
            // Down, up, cancel and vertical moves still go through ScrollView's own interception.
            return super.onInterceptTouchEvent(ev)
        }

        override fun overScrollBy(
            deltaX: Int, deltaY: Int,
            scrollX: Int, scrollY: Int,
            scrollRangeX: Int, scrollRangeY: Int,
            maxOverScrollX: Int, maxOverScrollY: Int,
            isTouchEvent: Boolean
        ): Boolean = super.overScrollBy(
            deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent
        ).also {
            // Runs after ScrollView has applied its own overscroll handling.
            OverscrollHelper.overScrollBy(
                this@PullToRefreshObservableScrollView,
                deltaX,
                scrollX,
                deltaY,
                scrollY,
                getScrollRange(),
                isTouchEvent
            )
        }

        private fun getScrollRange(): Int {
            // Child height minus the padded content area, never below zero. A 2000 child with
            // height 800 and padding 50 at top and bottom gives 2000 - 700 = 1300.
            var scrollRange = 0
            if (childCount > 0) {
                val child = getChildAt(0)
                scrollRange = Math.max(
                    0, child.height - (height - paddingBottom - paddingTop)
                )
            }
            return scrollRange
        }

        init {
            val configuration = ViewConfiguration.get(context)
            touchSlop = configuration.scaledTouchSlop
        }

        override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
            super.onScrollChanged(l, t, oldl, oldt)
            // Bottom needs scrollY plus the content height to equal the child's height exactly; in
            // the example above only scrollY 1300 matches. Bottom is tested first, so a child that
            // fits exactly reports bottom at scrollY 0. A child at index 0 must exist here.
            if (this.scrollY + this.height - this.paddingTop - this.paddingBottom == this.getChildAt(0).height) {
                scrollListener?.onScrollToBottom()
            } else if (this.scrollY == 0) {
                scrollListener?.onScrollToTop()
            } else {
                scrollListener?.onScrolling()
            }
        }
    }

    /**
     * Listener for monitoring events about ScrollView.
     * PullToRefreshObservableScrollView滚动监听
     */
    interface ScrollViewListener {
        fun onScrolling()

        /**
         * 滑动到顶部
         */
        fun onScrollToTop()

        /**
         * 滑动到底部
         */
        fun onScrollToBottom()

    }

}
