package com.hikvision.hikconnect.liveplay.ring.component.refusebutton.controller

import android.os.Message
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.sdk.app.BaseContract

/**
 * Controller of the refuse (reject call) button: it gives the button the live play view for the
 * waiting dialog and the live play controller for the device version; the reject request itself is
 * sent by the button.
 */
class RingRefuseController(livePlayController: ILivePlayController) : ComponentController(livePlayController) {

    val livePlayView: BaseContract.View
        get() = view

    override fun handleMessage(what: Int, msg: Message): Boolean {
        return false
    }
}
