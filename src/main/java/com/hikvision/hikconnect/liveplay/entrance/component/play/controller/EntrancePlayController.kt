/*
 * Bridges the intercom component to entrance-play listeners. When play starts, it registers a
 * private IntercomControllerCallback on the INTERCOM component. That callback turns
 * stop-requested, talk-stopped, start-talk and stop-talk events into this controller's own
 * EntrancePlayCallback methods. Each of those methods runs the interface default and then passes
 * the event to every registered callback. The intercom component is looked up by key on each use,
 * so when it is absent those calls do nothing and isIntercomActive is false.
 */
package com.hikvision.hikconnect.liveplay.entrance.component.play.controller

import android.os.Message

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomController
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomControllerCallback
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.common.ComponentKey

class EntrancePlayController(livePlayController: ILivePlayController) :
    ComponentController(livePlayController), EntrancePlayCallback {

    val isIntercomActive: Boolean
        get() {
            // The component is fetched on every read, so the result tracks the current intercom
            // state; it is true only when the component exists and is talking.
            val control: IntercomController? = getComponent(ComponentKey.INTERCOM) as IntercomController?
            return control != null && control.talking
        }

    override fun onPlayStart() {
        super.onPlayStart()
        // Intercom events reach this controller only after this registration, so nothing is
        // forwarded before play starts.
        val control: IntercomController? = getComponent(ComponentKey.INTERCOM) as IntercomController?
        control?.addCallback(intercomCallback)
    }

    override fun handleMessage(what: Int, message: Message): Boolean {
        // Returning false leaves every message unconsumed by this controller.
        return false
    }

    override fun onStopRequested() {
        super<EntrancePlayCallback>.onStopRequested()
        // Every registered callback must implement EntrancePlayCallback, or this cast throws
        // ClassCastException; the same holds for the three loops below.
        for (callback in callbacks) {
            (callback as EntrancePlayCallback).onStopRequested()
        }
    }

    override fun onTalkStopped() {
        super<EntrancePlayCallback>.onTalkStopped()
        for (callback in callbacks) {
            (callback as EntrancePlayCallback).onTalkStopped()
        }
    }

    override fun onStartTalk() {
        super<EntrancePlayCallback>.onStartTalk()
        for (callback in callbacks) {
            (callback as EntrancePlayCallback).onStartTalk()
        }
    }

    override fun onStopTalk() {
        super<EntrancePlayCallback>.onStopTalk()
        for (callback in callbacks) {
            (callback as EntrancePlayCallback).onStopTalk()
        }
    }

    // Forwards intercom events to this controller's own callbacks
    private val intercomCallback = object : IntercomControllerCallback {
        // Start-requested and talk-interrupted only run the interface defaults and are not passed
        // on to this controller's callbacks.
        override fun notifyStartRequested() {
            super.notifyStartRequested()
        }

        override fun notifyTalkInterrupted() {
            super.notifyTalkInterrupted()
        }

        override fun notifyStopRequested() {
            this@EntrancePlayController.onStopRequested()
        }

        override fun notifyTalkStopped() {
            this@EntrancePlayController.onTalkStopped()
        }

        override fun startTalk() {
            this@EntrancePlayController.onStartTalk()
        }

        override fun stopTalk() {
            this@EntrancePlayController.onStopTalk()
        }

    }

    override fun clearCallback() {
        // After the base class clears callbacks, intercomCallback is registered again, so intercom
        // events keep being forwarded.
        super.clearCallback()
        val control: IntercomController? = getComponent(ComponentKey.INTERCOM) as IntercomController?
        control?.addCallback(intercomCallback)
    }
}
