package com.hikvision.hikconnect.liveplay.base.component.noisecancelling.controller

import android.os.Message
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.controller.LivePlayControllerCallback
import com.hikvision.hikconnect.playui.base.component.noisecancelling.NoiseCancellingLevel
import com.hikvision.hikconnect.sdk.data.device.DeviceRepository

/**
 * Description : 抗噪组件控制器
 *
 */
class NoiseCancellingController(hostController: ILivePlayController) :
    ComponentController(hostController), NoiseCancellingLevelSetCallback {

    /**
     * Stays DISABLE until a stored level is read at play start.
     */
    @JvmField
    var level: NoiseCancellingLevel =
        NoiseCancellingLevel.DISABLE

    override fun onPlayStart() {
        super.onPlayStart()
        // The three host level events are forwarded to this controller's own listeners.
        setCallback(object : LivePlayControllerCallback {
            override fun onAlarmSuccess() {
                this@NoiseCancellingController.onAlarmSuccess()
            }

            override fun onLevelSetFinish() {
                this@NoiseCancellingController.onLevelSetFinish()
            }

            override fun onLevelSetError() {
                this@NoiseCancellingController.onLevelSetError()
            }
        })

        //从本地读取当前抗噪等级，作为枚举下标
        val key = getDeviceCameraInfo()?.cameraInfoEx?.key
        val channelNo = getDeviceCameraInfo()?.cameraInfoEx?.channelNo
        if (!key.isNullOrEmpty() && channelNo != null) {
            // The stored value is used as an ordinal, so 0 maps to the first enum constant. A
            // value outside the enum's range throws ArrayIndexOutOfBoundsException.
            val level = DeviceRepository.getNoiseCancellingLevel(key, channelNo).local()
            this.level = NoiseCancellingLevel.values()[level]
        }
    }

    override fun onAlarmSuccess() {
        noticeCallbacks<NoiseCancellingLevelSetCallback> { onAlarmSuccess() }
    }

    override fun onLevelSetFinish() {
        noticeCallbacks<NoiseCancellingLevelSetCallback> { onLevelSetFinish() }
    }

    override fun onLevelSetError() {
        noticeCallbacks<NoiseCancellingLevelSetCallback> { onLevelSetError() }
    }

    /**
     * This only notifies listeners; it does not change the level field.
     */
    override fun onLevelSet(level: NoiseCancellingLevel) {
        noticeCallbacks<NoiseCancellingLevelSetCallback> { onLevelSet(level) }
    }

    /**
     * Returning false leaves every message to other handlers.
     */
    override fun handleMessage(what: Int, msg: Message): Boolean {
        return false
    }
}
