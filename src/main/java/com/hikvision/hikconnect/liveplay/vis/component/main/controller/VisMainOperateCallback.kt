/*
 * Declares the events a main-operate controller relays to its listeners; start, result and stop
 * have empty default bodies, so a listener may ignore them, while fullscreen, page, lock and
 * capture changes must be implemented.
 */
package com.hikvision.hikconnect.liveplay.vis.component.main.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback

/**
 * 主操作组件回调接口
 */
internal interface VisMainOperateCallback : ComponentControllerCallback {

    fun onOperateStarted() {}

    /**
     * 操作结束
     *
     * @param  message [String] 提示文字
     */
    fun onOperateResult(message: String?, success: Boolean) {}

    fun onOperateStopped() {}

    /**
     * 全屏状态改变
     *
     * @param  fullscreen 全屏[true]
     */
    fun onFullscreenChanged(fullscreen: Boolean)

    /**
     * 页面切换
     */
    fun onPageChanged()

    /**
     * 解锁状态变化
     */
    fun onLockChanged()

    /**
     * 抓图状态变化
     */
    fun onCaptureChanged()

}
