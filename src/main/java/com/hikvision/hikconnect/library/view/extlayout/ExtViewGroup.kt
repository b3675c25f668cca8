package com.hikvision.hikconnect.library.view.extlayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup

/**
 * ViewGroup base of custom layouts with the same touch-interceptor hook as the other ext layouts; subclasses do their own measuring and layout.
 */
abstract class ExtViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {

    var touchEventInterceptor: TouchEventInterceptor? = null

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
