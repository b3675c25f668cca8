/*
 * Declares the events the operate bar controller sends to its listeners, each with an empty
 * default so implementers override only what they need.
 */
package com.hikvision.hikconnect.liveplay.vis.component.operatebar.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback

interface VisOperateBarCallback : ComponentControllerCallback {

    fun onRefresh() {}

    /**
     * 锁状态变化
     */
    fun onLockChanged() {}

    fun onIntercomStopped() {}

    fun onIntercomStarted() {}
}
