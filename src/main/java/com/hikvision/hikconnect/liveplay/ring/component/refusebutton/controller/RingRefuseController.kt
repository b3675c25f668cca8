package com.hikvision.hikconnect.liveplay.ring.component.refusebutton.controller

import android.os.Message
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomControllerCallback
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.ring.component.IOperateButtonComponent
import com.hikvision.hikconnect.liveplay.ring.component.intercom.controller.RingIntercomController
import com.hikvision.hikconnect.sdk.app.BaseContract

/**
 * Controller of the refuse (reject call) button: it gives the button the live play view for the
 * waiting dialog and the live play controller for the device version; the reject request itself is
 * sent by the button. Once the call is answered (the talk starts) the buttons are refreshed, which
 * hides them: refusing is offered only while calling.
 */
class RingRefuseController(livePlayController: ILivePlayController) : ComponentController(livePlayController),
    IntercomControllerCallback {

    val livePlayView: BaseContract.View
        get() = view

    override fun onPlayStart() {
        super.onPlayStart()
        (getComponent(ComponentKey.INTERCOM) as RingIntercomController?)?.addCallback(this)
    }

    override fun handleMessage(what: Int, msg: Message): Boolean {
        return false
    }

    override fun startTalk() {
        super.startTalk()
        val component = this.component
        if (component is IOperateButtonComponent) {
            component.landButton?.refreshAll()
            component.portraitButton?.refreshAll()
        }
    }
}
