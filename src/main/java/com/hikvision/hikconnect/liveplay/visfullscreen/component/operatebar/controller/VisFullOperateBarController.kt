/*
 * Connects the fullscreen operate bar to the intercom and unlock components. On initialization it
 * looks both components up by key, subscribes an inner listener to intercom talk events, and then
 * triggers a refresh. Each talk event and each refresh is passed on to every registered callback.
 * Lock requests are forwarded to the lock controller only when the camera details are present.
 */
package com.hikvision.hikconnect.liveplay.visfullscreen.component.operatebar.controller

import com.hikvision.hikconnect.liveplay.vis.component.lock.controller.VisLockController
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.intercom.controller.IntercomController
import com.hikvision.hikconnect.playui.base.component.intercom.controller.IntercomControllerCallback
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.common.ComponentKey

/**
 * 全屏操作条组件控制器
 */
class VisFullOperateBarController(
    playController: IPlayController
) : ComponentController(playController),VisFullOperateBarCallback {

    /**
     * 对讲控制器
     */
    var intercomController: IntercomController? = null

    /**
     * 锁控制器
     */
    private var lockController: VisLockController? = null

    /**
     * Passes intercom events into this controller's own handlers, which then send them on to the
     * bar's callbacks.
     */
    private val intercomCallback = object : IntercomControllerCallback{
        override fun onTalkStopped() {
            super.onTalkStopped()
            this@VisFullOperateBarController.onTalkStopped()
        }

        override fun onTalkError() {
            super.onTalkError()
            this@VisFullOperateBarController.onTalkError()
        }

        override fun onTalkStarted() {
            super.onTalkStarted()
            this@VisFullOperateBarController.onTalkStarted()
        }
    }

    /**
     * 返回当前是否对讲
     */
    fun isTalkStarted(): Boolean? {
        // Null when no intercom component was found, or before onInitialize has run.
        return intercomController?.started
    }

    override fun onInitialize() {
        super.onInitialize()
        // A null lookup leaves the field null, so the safe calls to addCallback here and to
        // applyLock later do nothing.
        intercomController = getComponent(ComponentKey.INTERCOM) as IntercomController?
        intercomController?.addCallback(intercomCallback)

        lockController = getComponent(ComponentKey.VIS_UNLOCK) as VisLockController?

        refreshOperateBar()
    }

    /**
     * 设备扩展信息和通道号都存在时才交给锁控制器处理
     */
    fun applyLock(lockType: Int) {
        if (cameraInfo?.deviceInfoEx?.extInfo != null
            && cameraInfo?.cameraInfoEx?.cameraNo != null) {
            lockController?.applyLock(lockType)
        }
    }

    override fun onTalkStopped() {
        // The cast assumes every registered callback implements VisFullOperateBarCallback; any
        // other callback makes it throw ClassCastException.
        callbacks.forEach { (it as VisFullOperateBarCallback).onTalkStopped() }
    }

    override fun onTalkError() {
        callbacks.forEach { (it as VisFullOperateBarCallback).onTalkError() }
    }

    override fun onTalkStarted() {
        callbacks.forEach { (it as VisFullOperateBarCallback).onTalkStarted() }
    }

    override fun refreshOperateBar() {
        // The super call runs the interface's empty default before the listeners are told to
        // refresh.
        super.refreshOperateBar()
        callbacks.forEach { (it as VisFullOperateBarCallback).refreshOperateBar() }
    }
}
