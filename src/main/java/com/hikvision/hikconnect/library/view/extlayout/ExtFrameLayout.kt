/*
 * Forwards touch dispatch, interception and handling to an optional interceptor, and reports
 * finished measure and layout passes to an optional listener. It can also hide itself when no
 * child is visible, matching ExtConstraintLayout's behaviour on a FrameLayout.
 */
package com.hikvision.hikconnect.library.view.extlayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.hikvision.hikconnect.library.view.R

class ExtFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var hideWhenAllChildHidden: Boolean = false

    init {
        // The flag is read once from the layout attributes and has no setter, so it cannot change
        // after construction.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExtFrameLayout)
        hideWhenAllChildHidden =
                typedArray.getBoolean(R.styleable.ExtFrameLayout_hideWhenAllChildHidden, false)
        typedArray.recycle()
    }


    var touchEventInterceptor: TouchEventInterceptor? = null

    var layoutListener: LayoutListener? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Zero children also leaves isAllHide true and hides the layout. Only hiding happens here,
        // so showing it again is left to the caller.
        if (hideWhenAllChildHidden) {
            var isAllHide = true
            for (i in 0 until childCount) {
                if (getChildAt(i).visibility != View.GONE) {
                    isAllHide = false
                    break
                }
            }
            if (isAllHide) {
                visibility = View.GONE
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        layoutListener?.onMeasureComplete()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The listener runs after super, so children already have their final positions.
        layoutListener?.onLayoutComplete()
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean =
            touchEventInterceptor?.onDispatchTouchEvent(ev) {
                super.dispatchTouchEvent(ev)
            } ?: super.dispatchTouchEvent(ev)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
            touchEventInterceptor?.onInterceptTouchEvent(ev) {
                super.onInterceptTouchEvent(ev)
            } ?: super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean =
            touchEventInterceptor?.onTouchEvent(event) {
                super.onTouchEvent(event)
            } ?: super.onTouchEvent(event)

}
