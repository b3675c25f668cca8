/*
 * Listener contract for operate bar refresh and intercom talk events.
 */
package com.hikvision.hikconnect.liveplay.visfullscreen.component.operatebar.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback

/**
 * 全屏操作条控制器回调
 */
interface VisFullOperateBarCallback : ComponentControllerCallback {

    /**
     * 刷新操作条
     */
    fun refreshOperateBar() {}

    /**
     * Empty default bodies let listeners override only the events they need.
     */
    fun onTalkStopped() {}
    fun onTalkError() {}
    fun onTalkStarted() {}
}
