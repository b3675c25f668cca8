/*
 * A ConstraintLayout that lets an optional interceptor take over touch dispatch, interception and
 * handling. It tells an optional listener when each measure and layout pass finishes. When the
 * hideWhenAllChildHidden attribute is true, it also hides itself during measuring if every child
 * is GONE.
 */
package com.hikvision.hikconnect.library.view.extlayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.hikvision.hikconnect.library.view.R

class ExtConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    var touchEventInterceptor: TouchEventInterceptor? = null

    var layoutListener: LayoutListener? = null
    private var hideWhenAllChildHidden: Boolean = false

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExtConstraintLayout)
        hideWhenAllChildHidden =
                typedArray.getBoolean(R.styleable.ExtConstraintLayout_hideWhenAllChildHidden, false)
        typedArray.recycle()
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A layout with no children also counts as all hidden. Nothing here makes the layout
        // visible again, so a caller that shows a child must also show the layout.
        if (hideWhenAllChildHidden) {
            var isAllHide = true
            for (i in 0 until childCount) {
                if (getChildAt(i).visibility != View.GONE) {
                    isAllHide = false
                    break
                }
            }
            if (isAllHide) {
                // This is set before super.onMeasure, which still runs for this pass.
                visibility = View.GONE
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Called after super so the listener sees the new measured size.
        layoutListener?.onMeasureComplete()
    }

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        layoutListener?.onLayoutComplete()
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The interceptor receives the default behaviour as a lambda it may call. When the call
        // yields null, which includes having no interceptor set, the default runs here instead.
        return touchEventInterceptor?.onDispatchTouchEvent(ev) {
            super.dispatchTouchEvent(ev)
        } ?: super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return touchEventInterceptor?.onInterceptTouchEvent(ev) {
            super.onInterceptTouchEvent(ev)
        } ?: super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return touchEventInterceptor?.onTouchEvent(event) {
            super.onTouchEvent(event)
        } ?: super.onTouchEvent(event)
    }
}
