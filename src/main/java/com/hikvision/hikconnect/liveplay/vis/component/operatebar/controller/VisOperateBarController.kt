/*
 * Links the operate bar to the intercom and door-lock components. During onInitialize it looks
 * both up by key and registers a listener on the intercom. Talk events then come back through
 * intercomCallback and are sent on to every registered callback as operate bar events. The lock
 * value and lock changes go through the lock component. Each forwarding method casts every
 * callback, so all registered callbacks must implement VisOperateBarCallback or a
 * ClassCastException is thrown.
 */
package com.hikvision.hikconnect.liveplay.vis.component.operatebar.controller

import com.hikvision.hikconnect.liveplay.vis.component.lock.controller.VisLockController
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.intercom.controller.IntercomController
import com.hikvision.hikconnect.playui.base.component.intercom.controller.IntercomControllerCallback
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.common.ComponentKey

class VisOperateBarController(
    playController: IPlayController
) : ComponentController(playController), VisOperateBarCallback {

    override fun onRefresh() {
        // The interface default is empty. The loop then forwards the refresh to each listener.
        super<VisOperateBarCallback>.onRefresh()
        callbacks.forEach { (it as VisOperateBarCallback).onRefresh() }
    }


    /** 门锁Controller */
    private var lockController: VisLockController? = null

    /** 对讲Controller */
    @JvmField
    var intercomController: IntercomController? = null

    override fun onInitialize() {
        super.onInitialize()
        // Either component may be missing, and then its field stays null and every later use
        // through ?. does nothing.
        intercomController =
            getComponent(ComponentKey.INTERCOM) as IntercomController?
        intercomController?.addCallback(intercomCallback)
        lockController = getComponent(ComponentKey.VIS_UNLOCK) as VisLockController?
        onRefresh()
    }

    /**
     * 获取可视对讲状态
     */
    fun getIntercomState(): Boolean? = intercomController?.started

    /**
     * 获取锁的值
     */
    fun getLockValue(): Int {
        // The lock component is looked up again here instead of using the cached field. A null
        // channel, zero or a negative channel all give 0, so a channel of 2 gives 2 and -1 gives
        // 0.
        return (getComponent(ComponentKey.VIS_UNLOCK) as VisLockController?)?.getCameraChannel().let {
            if (it != null && it > 0) it else 0
        }
    }

    /**
     * 更新门锁操作
     */
    fun updateLockState(lockValue: Int) {
        // The lock is applied only when both the device's extInfo and the camera's channelNo are
        // non-null; neither value is passed on.
        cameraInfo?.deviceInfoEx?.extInfo?.let {
            cameraInfo?.cameraInfoEx?.channelNo?.also {
                lockController?.applyLock(lockValue)
            }
        }
    }

    override fun onIntercomStopped() {
        callbacks.forEach { (it as VisOperateBarCallback).onIntercomStopped() }
    }

    override fun onIntercomStarted() {
        callbacks.forEach { (it as VisOperateBarCallback).onIntercomStarted() }
    }

    override fun onLockChanged() {
        callbacks.forEach { (it as VisOperateBarCallback).onLockChanged() }
    }


    /**
     * Turns intercom talk events into operate bar events. A talk error is sent on as a lock
     * change.
     */
    private val intercomCallback = object : IntercomControllerCallback {
        override fun onTalkStopped() {
            super.onTalkStopped()
            onIntercomStopped()
        }

        override fun onTalkStarted() {
            super.onTalkStarted()
            onIntercomStarted()
        }

        override fun onTalkError() {
            super.onTalkError()
            onLockChanged()
        }
    }
}
