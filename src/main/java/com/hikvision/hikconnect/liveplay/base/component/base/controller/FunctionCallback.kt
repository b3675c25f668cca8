package com.hikvision.hikconnect.liveplay.base.component.base.controller

/**
 * onStart is optional with an empty default; onFinish must be implemented.
 */
interface FunctionCallback<R> {
    fun onStart() {}

    fun onFinish()
}
