/*
 * Wraps a ScrollView in the pull-to-refresh base, so that a pull starts only when the inner view
 * sits at its top or bottom edge, and reports scroll positions to an optional ScrollViewListener.
 * createRefreshableView supplies InternalScrollView, which passes overscroll to OverscrollHelper
 * using its own padded scroll range. InternalScrollView also classifies each scroll change as
 * bottom, top or middle. It stops intercepting a gesture once the move turns mostly horizontal, so
 * a parent view can take it. Until a listener is set, scroll events go unreported.
 */
package com.hikvision.hikconnect.alarmhost.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ScrollView

import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.library.view.pulltorefresh.OverscrollHelper
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.sdk.util.LogUtil

import kotlin.math.abs
import kotlin.math.max

class PullToRefreshObservableScrollView : PullToRefreshBase<ScrollView> {
    private var listener: ScrollViewListener? = null

    private val tag = PullToRefreshObservableScrollView::class.java.simpleName


    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, mode: IPullToRefresh.Mode) : super(context, mode)

    override fun getPullToRefreshScrollDirection(): PullToRefreshBase.Orientation {
        return PullToRefreshBase.Orientation.VERTICAL
    }

    fun setScrollViewListener(listener: ScrollViewListener) {
        this.listener = listener
    }

    override fun createRefreshableView(context: Context, attrs: AttributeSet): ScrollView {
        return InternalScrollView(context, attrs)
    }

    /**
     * A pull from the start edge is allowed only when the content is scrolled fully to the top.
     */
    override fun isReadyForPullStart(): Boolean {
        return (refreshableView as ScrollView).getScrollY() == 0
    }

    /**
     * Ready once scrollY reaches the child's height minus this view's height. Example: a
     * 2000-pixel child in an 800-pixel view is ready at scrollY 1200. With no child, it is never
     * ready.
     */
    override fun isReadyForPullEnd(): Boolean {
        val scrollView: ScrollView? = refreshableView as ScrollView?
        val scrollViewChild: View? = scrollView?.getChildAt(0)
        return if (null != scrollViewChild) {
            (refreshableView as ScrollView).getScrollY() >= (scrollViewChild.height - height)
        } else false
    }

    /**
     * After each scroll change, exactly one of onScrollToBottom, onScrollToTop or onScrollMiddle
     * fires, followed by onScrolled.
     */
    interface ScrollViewListener {

        fun onScrollMiddle()

        fun onScrolled(scrollY: Int)

        fun onScrollToBottom()

        fun onScrollToTop()
    }

    @SuppressLint("ViewConstructor")
    inner class InternalScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {

        private var lastX = 0f
        private var lastY = 0f
        /**
         * Minimum finger travel in pixels before a move can count as horizontal.
         */
        private var mTouchSlop = 0
        /**
         * Set once a gesture is judged horizontal. It stays set until the next down, up or cancel
         * event.
         */
        private var isDragging = false

        init {
            val configuration = ViewConfiguration.get(context);
            mTouchSlop = configuration.scaledTouchSlop;
        }

        /**
         * Largest scrollY: the child's height minus the padded inner height, floored at 0.
         * Example: a 1500-pixel child in a 1000-pixel view with 20 pixels of padding top and
         * bottom gives 540.
         */
        private fun getScrollRange(): Int {
            var scrollRange = 0
            if (childCount > 0) {
                val child = getChildAt(0)
                scrollRange = max(
                    0,
                    child.height - (height - paddingBottom - paddingTop)
                )
            }
            return scrollRange
        }

        override fun overScrollBy(
            deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int,
            scrollRangeX: Int, scrollRangeY: Int, maxOverScrollX: Int, maxOverScrollY: Int,
            isTouchEvent: Boolean
        ): Boolean {
            // The base call runs first and its result is returned, so normal ScrollView overscroll
            // behaviour is kept. The helper only receives the deltas and the range.
            val returnValue = super.overScrollBy(
                deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent
            )
            OverscrollHelper.overScrollBy(
                this@PullToRefreshObservableScrollView, deltaX, scrollX,
                deltaY, scrollY, getScrollRange(), isTouchEvent
            )
            return returnValue
        }

        override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
            super.onScrollChanged(l, t, oldl, oldt)
            // Counts as bottom only when the visible inner height ends exactly at the child's end.
            // This check runs before the top check, so bottom wins when both hold.
            if (scrollY + height - paddingTop - paddingBottom == getChildAt(0).height) {
                listener?.onScrollToBottom()
            } else if (scrollY == 0) {
                listener?.onScrollToTop()
            } else {
                listener?.onScrollMiddle()
            }
            listener?.onScrolled(scrollY)
        }

        /**
         * @param ev
         * @return 拦截touch事件, 使水平滑动的时候才响应到父亲的touch事件.
         */
        override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {

            when (ev?.action) {
                MotionEvent.ACTION_DOWN -> {

                    // The down point stays the origin for every later move in the gesture, because
                    // moves never update it.
                    lastY = ev.y
                    lastX = ev.x
                    isDragging = false
                    LogUtil.printDebug(this@PullToRefreshObservableScrollView.tag, "ACTION_DOWN")
                }

                MotionEvent.ACTION_MOVE -> {
                    // Once a gesture is judged horizontal, this view never intercepts the rest of
                    // it.
                    if (isDragging) {
                        return false
                    }

                    val currentY = ev.y
                    val currentX = ev.x
                    val distanceY = abs(currentY - lastY)
                    val distanceX = abs(currentX - lastX)
                    LogUtil.printDebug(
                        this@PullToRefreshObservableScrollView.tag,
                        "distanceX=${distanceX},distanceY=${distanceY}," +
                                "mTouchSlop=${mTouchSlop}"
                    )
                    // A move counts as horizontal only when sideways travel exceeds both the slop
                    // and the vertical travel. Example: with slop 8, dx 12 and dy 5 is horizontal,
                    // while dx 12 and dy 15 falls through to the normal ScrollView check.
                    if (distanceX > mTouchSlop && distanceX > distanceY) {
                        LogUtil.printDebug(this@PullToRefreshObservableScrollView.tag, "水平滑动")
                        isDragging = true
                        return false
                    }
                }

                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    isDragging = false
                }
            }

            // All other events keep ScrollView's own interception, so vertical drags still scroll.
            return super.onInterceptTouchEvent(ev)
        }

    }
}
