package com.hikvision.hikconnect.library.view.pulltorefresh

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView
import kotlin.math.max

/**
 * Sub-class of {@link PullToRefreshBase} which wraps a
 * {@link android.widget.ScrollView ScrollView}.
 *
 */
class PullToRefreshScrollView
/**
 * Constructor that is called when inflating a View from XML. This is called
 * when a View is being constructed from an XML file, supplying attributes
 * that were specified in the XML file. This version uses a default style of
 * 0, so the only attribute values applied are those in the Context's Theme
 * and the given AttributeSet.
 *
 *
 * The method onFinishInflate() will be called after all children have been
 * added.
 *
 * @param context  – The Context the view is running in, through which it can
 * access the current theme, resources, etc.
 * @param attrs – The attributes of the XML tag that is inflating the view.
 *
 * @see .View
 */
(context: Context, attrs: AttributeSet) : PullToRefreshBase<ScrollView>(context, attrs) {

    override fun getPullToRefreshScrollDirection(): Orientation = Orientation.VERTICAL


    override fun createRefreshableView(context: Context, attrs: AttributeSet?): ScrollView {
        return InternalScrollView(context, attrs)
    }

    override fun isReadyForPullStart(): Boolean {
        // The start is reached only when the inner ScrollView sits exactly at its top, with
        // scrollY equal to 0.
        return refreshableView!!.scrollY == 0
    }

    override fun isReadyForPullEnd(): Boolean {
        val scrollView = refreshableView
        val scrollViewChild = scrollView?.getChildAt(0)
        if (null != scrollViewChild) {
            // The end is reached once the scroll offset covers the child's overflow beyond this
            // wrapper's height. For example, a child of 1500 and a wrapper of 1000 need scrollY of
            // at least 500.
            return refreshableView!!.scrollY >= scrollViewChild.height - height
        }
        // With no child there is no end to reach, so pulling from the end is never allowed.
        return false
    }

    inner class InternalScrollView
    /**
     * Constructor that is called when inflating a View from XML. This is
     * called when a View is being constructed from an XML file, supplying
     * attributes that were specified in the XML file. This version uses a
     * default style of 0, so the only attribute values applied are those
     * in the Context's Theme and the given AttributeSet.
     *
     *
     * The method onFinishInflate() will be called after all children
     * have been added.
     *
     * @param context  – The Context the view is running in, through which it can
     * access the current theme, resources, etc.
     * @param attrs – The attributes of the XML tag that is inflating the view.
     *
     * @see .View
     */
    (context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {

        override fun overScrollBy(deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int, scrollRangeY: Int, maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean): Boolean {
            // The platform result is computed first and returned unchanged. The wrapper is only
            // notified alongside it.
            val returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent)
            // The child-based range from getScrollRange is passed instead of the scrollRangeY the
            // platform supplied.
            OverscrollHelper.overScrollBy(this@PullToRefreshScrollView, deltaX, scrollX, deltaY, scrollY, getScrollRange(), isTouchEvent)
            return returnValue
        }

        private fun getScrollRange(): Int {
            var scrollRange = 0
            if (childCount > 0) {
                val child = getChildAt(0)
                // Padding is subtracted from the visible height, and the result is clamped at 0.
                // For example, a child of 1200 in a 1000 view with 20 and 30 padding gives 1200 -
                // 950 = 250.
                scrollRange = max(0, child.height - (height - paddingBottom - paddingTop))
            }
            return scrollRange
        }

    }
}
