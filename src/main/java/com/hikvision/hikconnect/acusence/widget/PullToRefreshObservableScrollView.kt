/*
 * A vertical pull-to-refresh container that wraps a ScrollView and tells a listener whether the
 * content is at its top, at its bottom or in between. PullToRefreshBase obtains the inner
 * InternalScrollView through createRefreshableView and asks isReadyForPullStart and
 * isReadyForPullEnd whether a pull may begin at either edge. The inner view passes its overscroll
 * to OverscrollHelper together with its own scroll range. It also stops intercepting a gesture
 * once that gesture turns horizontal.
 */
package com.hikvision.hikconnect.acusence.widget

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

class PullToRefreshObservableScrollView : PullToRefreshBase<ScrollView> {

    private val tag: String = PullToRefreshObservableScrollView::class.java.simpleName

    /**
     * Stays null until setScrollViewListener is called, and the scroll callbacks are skipped while
     * it is null.
     */
    private var scrollViewListener: ScrollViewListener? = null

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    constructor(context: Context, mode: IPullToRefresh.Mode): super(context, mode)

    override fun getPullToRefreshScrollDirection(): PullToRefreshBase.Orientation {
        return PullToRefreshBase.Orientation.VERTICAL
    }

    /**
     * 设置监听
     * @param scrollViewListener
     */
    fun setScrollViewListener(scrollViewListener: ScrollViewListener) {

        this.scrollViewListener = scrollViewListener

    }

    override fun isReadyForPullStart(): Boolean {

        val scrollView = getRefreshableView()!!
        // A pull from the top may start only when the view is scrolled fully up.
        return scrollView.scrollY == 0

    }

    override fun isReadyForPullEnd(): Boolean {

        val child = getRefreshableView()?.getChildAt(0)
        child?.let {

            // This compares against this container's height, not the inner view's padded height,
            // so with a 1500 px child in a 1000 px container the pull-end becomes ready at scrollY
            // 500 or more. With no child it stays false.
            if (getRefreshableView()!!.scrollY >= (child.height - getHeight())) {

                return true

            }

        }

        return false

    }

    override fun createRefreshableView(context: Context, attrs: AttributeSet?): ScrollView {

        return InternalScrollView(context, attrs)

    }

    inner class InternalScrollView(context: Context, attrs: AttributeSet?): ScrollView(context, attrs) {

        private var downY: Float = 0.toFloat()

        private var downX: Float = 0.toFloat()

        private var isHorizontalSlide: Boolean = false

        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

        /**
         * The child's height minus the padded viewport, clamped at 0. With a 1500 px child, 1000
         * px height and 20 + 30 padding, this gives 1500 - 950 = 550.
         */
        private fun getScrollRange(): Int {

            var scrollRange = 0

            if (childCount > 0) {

                val child = getChildAt(0)

                scrollRange = Math.max(0, child.height - (height - paddingBottom - paddingTop))

            }

            return scrollRange

        }

        override fun overScrollBy(deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int, scrollRangeY: Int, maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean): Boolean {

            val returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent)

            // Runs after the ScrollView's own overscroll handling, and its result is discarded, so
            // the return value always comes from super.
            OverscrollHelper.overScrollBy(this@PullToRefreshObservableScrollView, deltaX, scrollX, deltaY, scrollY, getScrollRange(), isTouchEvent)

            return returnValue

        }

        override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
            super.onScrollChanged(l, t, oldl, oldt)

            // Bottom is an exact match: scrollY 550 + 950 visible = 1500 child height. Because it
            // is tested first, content that exactly fits the viewport at scrollY 0 reports bottom,
            // not top.
            if (scrollY + height - paddingTop - paddingBottom == getChildAt(0).height) {

                scrollViewListener?.onReachButtom()

            }else if (scrollY == 0) {

                scrollViewListener?.onReachTop()


            }else {

                scrollViewListener?.onScrolling()

            }

            if (scrollViewListener != null) {

                val scrollY = scrollY

            }

        }

        override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {

            when(ev?.action){

                MotionEvent.ACTION_DOWN -> {

                    downY = ev.y

                    downX = ev.x

                    // Each new gesture starts undecided, so a previous horizontal decision does
                    // not carry over.
                    isHorizontalSlide = false

                    LogUtil.printDebug(this@PullToRefreshObservableScrollView.tag, "ACTION_DOWN")

                }

                MotionEvent.ACTION_MOVE -> {

                    // Once a gesture is judged horizontal, every later move in it is left to the
                    // children until UP or CANCEL.
                    if(isHorizontalSlide){

                        return false

                    }

                    val moveY = ev.y

                    val moveX = ev.x

                    val distanceX = Math.abs(moveX - downX)

                    val distanceY = Math.abs(moveY - downY)

                    LogUtil.printDebug(this@PullToRefreshObservableScrollView.tag, "distanceX=" + distanceX + ",distanceY=" + distanceY + ",mTouchSlop=" + touchSlop)

                    // With a touch slop of 8, a move of dx 12 and dy 5 counts as horizontal. A
                    // move of dx 12 and dy 15 falls through to the ScrollView's normal
                    // interception.
                    if (distanceX > touchSlop && distanceX > distanceY) {

                        LogUtil.printDebug(this@PullToRefreshObservableScrollView.tag, "水平滑动")

                        isHorizontalSlide = true

                        return false

                    }

                }

                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> isHorizontalSlide = false

            }

            return super.onInterceptTouchEvent(ev)

        }

    }

    interface ScrollViewListener {

        fun onReachButtom()

        fun onReachTop()

        fun onScrolling()

    }

}
