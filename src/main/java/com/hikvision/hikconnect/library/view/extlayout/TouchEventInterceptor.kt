package com.hikvision.hikconnect.library.view.extlayout

import android.view.MotionEvent

/**
 * Lets an owner take part in a layout's touch handling. Each call gets the layout's own handling
 * as a function; the defaults just run it.
 */
interface TouchEventInterceptor {

    fun onDispatchTouchEvent(ev: MotionEvent, superCall: () -> Boolean): Boolean = superCall()

    fun onInterceptTouchEvent(ev: MotionEvent, superCall: () -> Boolean): Boolean = superCall()

    fun onTouchEvent(ev: MotionEvent, superCall: () -> Boolean): Boolean = superCall()
}
