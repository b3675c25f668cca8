/*
 * Keeps the hang-up buttons in step with the intercom. When playback starts, it registers itself
 * as an IntercomControllerCallback on the ring intercom controller. When that controller reports a
 * talk start, it refreshes both orientation buttons so the base call-state visibility rule is
 * evaluated again. It consumes no messages.
 */
package com.hikvision.hikconnect.liveplay.ring.component.hangupbutton.controller

import android.os.Message

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomControllerCallback
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.ring.component.IOperateButtonComponent
import com.hikvision.hikconnect.liveplay.ring.component.intercom.controller.RingIntercomController

class RingHangupController(livePlayController: ILivePlayController) : ComponentController(livePlayController), IntercomControllerCallback {

    /**
     * Registration repeats on each play start. If getComponent returns null for INTERCOM, the safe
     * call skips registration and startTalk is never delivered here.
     */
    override fun onPlayStart() {
        super.onPlayStart()
        // 监听对讲状态
        val intercomController = getComponent(ComponentKey.INTERCOM) as RingIntercomController?
        intercomController?.addCallback(this)
    }

    /**
     * Returning false leaves every message for other handlers.
     */
    override fun handleMessage(msgType: Int, msg: Message): Boolean {
        return false
    }

    /**
     * When the talk starts, both orientation buttons are refreshed so their visibility
     * reflects the current call state and orientation.
     */
    override fun startTalk() {
        super.startTalk()
        val component = this.component
        // The type check skips components that do not expose the two buttons, and a null button is
        // skipped by the safe call.
        if (component is IOperateButtonComponent) {
            component.landButton?.refreshAll()
            component.portraitButton?.refreshAll()
        }
    }
}
