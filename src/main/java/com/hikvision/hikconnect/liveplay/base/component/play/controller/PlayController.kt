/*
 * Relays the live player's play state to this component's callbacks. onPlayStart registers a
 * listener on the live play controller. A play success reaches every callback as onPlayStart, and
 * a stop is passed on the same way through onPlayStop.
 */
package com.hikvision.hikconnect.liveplay.base.component.play.controller

import android.os.Message
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.controller.LivePlayControllerCallback

class PlayController(controller: ILivePlayController) : ComponentController(controller), PlayControllerCallback {
    /**
     * Claims no message: every code returns false.
     */
    override fun handleMessage(what: Int, msg: Message): Boolean =false

    override fun onPlayStart() {
        super.onPlayStart()
        // 监听播放状态并分发给组件回调
        setCallback(object :LivePlayControllerCallback {
            override fun onPlaySuccess() {
                callbacks.forEach { (it as PlayControllerCallback).onPlayStart() }
            }

            override fun onPlayStop() {
                this@PlayController.onPlayStop()
            }
        })
    }
    fun startPlay(){
        livePlayController.setLoading(true)
    }

    fun stopPlay() {
        livePlayController.startPlay()
    }

    override fun onPlayStop() {
        // Each callback is cast, so one registered with another type throws ClassCastException.
        callbacks.forEach { (it as PlayControllerCallback).onPlayStop() }
    }
}
