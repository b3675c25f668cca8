/*
 * Each of the three touch callbacks hands the event to the interceptor together with
 * LinearLayout's own handling as a lambda, so the interceptor can run it, skip it or change its
 * result; with no interceptor set, LinearLayout's handling runs directly.
 */
package com.hikvision.hikconnect.library.view.extlayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * LinearLayout whose touch events can be intercepted, as ExtFrameLayout's.
 */
class ExtLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var touchEventInterceptor: TouchEventInterceptor? = null

    fun setTouchEventInterceptor(interceptor: TouchEventInterceptor?) {
        touchEventInterceptor = interceptor
    }

    /**
     * The fallback after ?: runs only when no interceptor is set, since the interceptor returns a
     * non-null Boolean, so super never runs twice.
     */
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
