/*
 * Calls AppMarketEvaluateUtils.startEvaluate from the play lifecycle. When play starts, it calls
 * it once at once if isRecording is already true. It then registers a callback that calls it again
 * on each play success.
 */
package com.hikvision.hikconnect.liveplay.base.component.evaluate.controller

import android.os.Message
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.controller.LivePlayControllerCallback
import com.hikvision.hikconnect.sdk.evaluate.AppMarketEvaluateUtils

open class EvaluateController(livePlayController: ILivePlayController) : ComponentController(livePlayController) {

    public final override fun onPlayStart() {
        super.onPlayStart()
        if (isRecording) {
            AppMarketEvaluateUtils.startEvaluate()
        }
        setCallback(object : LivePlayControllerCallback {
            override fun onPlaySuccess() {
                AppMarketEvaluateUtils.startEvaluate()
            }
        })
    }

    public final override fun handleMessage(what: Int, message: Message): Boolean {
        // Returning false leaves every message unhandled by this controller.
        return false
    }
}
