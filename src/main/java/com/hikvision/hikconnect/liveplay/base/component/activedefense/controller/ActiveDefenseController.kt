/*
 * Handles the end of an alarm request. Each of the two Consumer classes dismisses the view's
 * waiting dialog, notifies callbacks that implement ActiveDefenseControllerCallback, and resets
 * pendingCount to 0.
 */
package com.hikvision.hikconnect.liveplay.base.component.activedefense.controller

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp
import io.reactivex.functions.Consumer

/**
 * 布撤防controller
 */
class ActiveDefenseController(livePlayController: ILivePlayController) : ComponentController(livePlayController) {

    var alarmRequesting = false
    /**
     * Both consumers reset this to 0 when a request ends, whether it succeeded or failed.
     */
    var pendingCount = 0

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Returns false for every message, so this controller consumes none.
     */
    override fun handleMessage(what: Int, message: Message): Boolean {
        return false
    }

    /**
     * Notifies the callbacks when the alarm request returned a success result code.
     */
    class RequestAlarmSuccessConsumer(private val controller: ActiveDefenseController) : Consumer<Any?> {
        override fun accept(t: Any?) {
            // Throws ClassCastException if the emitted value is not a BaseResp, before the dialog
            // is dismissed.
            t as BaseResp
            controller.view.dismissWaitingDialog()
            // A nonzero resultCode notifies no callback, but the dialog still closes and
            // pendingCount still resets.
            if (t.resultCode == 0) {
                controller.callbacks.forEach {
                    if (it is ActiveDefenseControllerCallback) {
                        it.onAlarmSuccess()
                    }
                }
            }
            controller.pendingCount = 0
        }
    }

    /**
     * Notifies the callbacks when the alarm request failed.
     */
    class RequestAlarmErrorConsumer(private val controller: ActiveDefenseController) : Consumer<Any?> {
        override fun accept(t: Any?) {
            controller.view.dismissWaitingDialog()
            controller.callbacks.forEach {
                if (it is ActiveDefenseControllerCallback) {
                    it.onAlarmError()
                }
            }
            controller.pendingCount = 0
        }
    }
}
