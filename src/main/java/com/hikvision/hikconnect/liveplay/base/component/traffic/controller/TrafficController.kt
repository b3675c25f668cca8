/*
 * Keeps, for one play window, the stream-flow reading from the last traffic sample, and zeroes it
 * when playback stops or fails.
 */
package com.hikvision.hikconnect.liveplay.base.component.traffic.controller

import android.os.Message
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.controller.LivePlayControllerCallback

class TrafficController(livePlayController: ILivePlayController) :
    ComponentController(livePlayController) {

    final override fun onPlayStart() {
        super.onPlayStart()
        setCallback(object : LivePlayControllerCallback {
            override fun onPlayStop() {
                resetFlow()
            }

            override fun onPlayFailure(errorCode: Int) {
                resetFlow()
            }
        })
    }

    /**
     * TrafficFragment subtracts this from the current streamFlow to get the bytes added since the
     * last sample, so after a reset the next reading counts in full.
     */
    var lastFlow: Long = 0


    fun resetFlow() {
        lastFlow = 0
    }

    final override fun handleMessage(what: Int, msg: Message): Boolean {
        return false
    }
}
