package com.hikvision.hikconnect.liveplay.base.component.base.controller

/**
 * onStart and onFinish both have empty defaults, so a caller implements only what it needs.
 */
interface FunctionCallback<R> {
    fun onStart() {}

    fun onFinish() {}
}
