/*
 * Turns host playback events into mirror callbacks. Once playing starts, it subscribes to the host
 * controller and forwards play success as onAlarmSuccess and play stop as onMirrorReset to its
 * listeners through noticeCallbacks. It also holds the device info control that MirrorFlipTask
 * uses to send display commands.
 */
package com.hikvision.hikconnect.liveplay.base.component.mirror.controller

import android.os.Message
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.controller.LivePlayControllerCallback
import com.hikvision.hikconnect.sdk.devicemgt.DeviceInfoCtrl

/**
 * Description : 镜像组件控制器
 *
 */
class MirrorController(hostController: ILivePlayController) :
    ComponentController(hostController), MirrorControllerCallback {

    /**
     * Taken from the shared instance and kept internal so MirrorFlipTask can reach it.
     */
    internal val deviceInfoCtrl = DeviceInfoCtrl.getInstance()

    override fun onPlayStart() {
        super.onPlayStart()
        setCallback(object : LivePlayControllerCallback {
            override fun onPlaySuccess() {
                this@MirrorController.onAlarmSuccess()
            }

            // The host's stop event is passed on to listeners as a mirror reset.
            override fun onPlayStop() {
                this@MirrorController.onMirrorReset()
            }
        })
    }

    override fun onAlarmSuccess() {
        noticeCallbacks<MirrorControllerCallback> { onAlarmSuccess() }
    }

    override fun onMirrorReset() {
        noticeCallbacks<MirrorControllerCallback> { onMirrorReset() }
    }

    override fun handleMessage(what: Int, msg: Message): Boolean {
        // Returning false leaves every handler message unhandled by this controller.
        return false
    }
}
