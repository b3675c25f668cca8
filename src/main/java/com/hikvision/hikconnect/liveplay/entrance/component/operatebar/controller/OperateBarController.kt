/*
 * Drives auto-hiding of the entrance operate bar from intercom talk events. Once play starts it
 * subscribes to the intercom controller, and clearCallback unsubscribes it. onTalkStarted and
 * restartHideTimer cancel any pending messageWhat on the shared handler and queue a new one five
 * seconds out; when it arrives, the handler asks the fragment to hide the bar. onTalkStopped
 * cancels that message and shows the bar again.
 */
package com.hikvision.hikconnect.liveplay.entrance.component.operatebar.controller

import android.os.Handler
import android.os.Message
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomController
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomControllerCallback
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.entrance.component.operatebar.component.OperateBarComponent
import com.hikvision.hikconnect.liveplay.entrance.page.EntranceLivePlayFragment

class OperateBarController(controller: ILivePlayController) : ComponentController(controller), IntercomControllerCallback {
    /**
     * Message code shared with OperateBarComponent and OperateBarView, which post and cancel it on
     * this same handler, so all three sources reset one timer.
     */
    val messageWhat = 1
    override fun notifyStartRequested() {
        super<IntercomControllerCallback>.notifyStartRequested()
    }

    override fun notifyStopRequested() {
        super<IntercomControllerCallback>.notifyStopRequested()
    }

    override fun handleMessage(what: Int, msg: Message): Boolean {
        return false
    }

    fun getFragment(): EntranceLivePlayFragment? {
        // Null until the controller is attached to a component; the casts throw if that component
        // is not an OperateBarComponent holding an EntranceLivePlayFragment.
        return this.component?.let { (it as OperateBarComponent).fragment as EntranceLivePlayFragment }
    }

    override fun onPlayStart() {
        super.onPlayStart()
        // The lookup returns null when no intercom component is registered, and then talk events
        // never reach this controller.
        val controller = getComponent<IntercomController>(ComponentKey.INTERCOM)
        if (null != controller) {
            controller.addCallback(this)
        }
    }

    override fun clearCallback() {
        super.clearCallback()
        val controller = getComponent<IntercomController>(ComponentKey.INTERCOM)
        if (null != controller) {
            controller.removeCallback(this)
        }
    }

    override fun onTalkStarted() {
        super<IntercomControllerCallback>.onTalkStarted()

        handler.removeMessages(messageWhat)
        handler.sendEmptyMessageDelayed(messageWhat, 5 * 1000.toLong())
    }

    override fun onTalkStopped() {
        super<IntercomControllerCallback>.onTalkStopped()

        handler.removeMessages(messageWhat)

        getFragment()?.showOperateBar()
    }

    fun hideBar() {
        handler.removeMessages(messageWhat)
        getFragment()?.showOperateBar()
    }

    fun restartHideTimer() {
        handler.removeMessages(messageWhat)
        handler.sendEmptyMessageDelayed(messageWhat, 5 * 1000.toLong())
    }

    /**
     * Built with the looper of the thread that creates the controller, so the hide request runs on
     * that thread whichever class posted the message.
     */
    val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (null != msg) {
                if (msg.what == messageWhat) {
                    getFragment()?.hideOperateBar()
                }
            }
        }
    }

}
