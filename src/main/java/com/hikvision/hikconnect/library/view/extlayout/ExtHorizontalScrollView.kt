/*
 * A HorizontalScrollView that works out how far its content can scroll after each measure pass. It
 * reports finished measure and layout passes, and each horizontal scroll position, to optional
 * listeners.
 */
package com.hikvision.hikconnect.library.view.extlayout

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import kotlin.math.max

class ExtHorizontalScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                        defStyleAttr: Int = 0) : HorizontalScrollView(context, attrs, defStyleAttr) {
    var scrollRange: Int = 0
        private set

    var layoutListener: LayoutListener? = null

    var scrollListener: ScrollListener? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // This is the first child's width minus the view's inner width, never below 0. For
        // example, a 900 px child in a 400 px view with 20 px padding on each side gives 900 - 360
        // = 540. With no child it is 0.
        scrollRange = if (childCount > 0) {
             max(0, getChildAt(0).measuredWidth - (measuredWidth - paddingStart - paddingEnd))
        } else {
            0
        }
        // Called after scrollRange is updated, so the listener can read the new value.
        layoutListener?.onMeasureComplete()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        layoutListener?.onLayoutComplete()
    }



    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Only the new horizontal offset is passed on.
        scrollListener?.onScrollChanged(l)
    }
}
