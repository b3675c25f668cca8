/*
 * Holds the noise cancelling level for the playing channel and keeps it in step with the player
 * and local storage. On play start it subscribes to host events, mapping success, stop and failure
 * to onAlarmSuccess, onLevelSetFinish and onLevelSetError, and then loads the stored level for the
 * channel. setLevel pushes a new level to the player first and only then stores it and notifies
 * listeners.
 */
package com.hikvision.hikconnect.liveplay.base.component.noisecancelling.controller

import android.os.Message
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.controller.LivePlayControllerCallback
import com.hikvision.hikconnect.playui.base.component.noisecancelling.NoiseCancellingLevel
import com.hikvision.hikconnect.sdk.data.device.DeviceRepository
import com.hikvision.hikconnect.sdk.pre.model.device.NoiseCancellingInfo

/**
 * Description : 抗噪组件控制器
 *
 */
class NoiseCancellingController(hostController: ILivePlayController) :
    ComponentController(hostController), NoiseCancellingLevelSetCallback {

    @JvmField
    var level: NoiseCancellingLevel =
        NoiseCancellingLevel.DISABLE

    override fun onPlayStart() {
        super.onPlayStart()
        setCallback(object : LivePlayControllerCallback {
            override fun onPlaySuccess() {
                this@NoiseCancellingController.onAlarmSuccess()
            }

            override fun onPlayStop() {
                this@NoiseCancellingController.onLevelSetFinish()
            }

            override fun onPlayFailure(errorCode: Int) {
                this@NoiseCancellingController.onLevelSetError()
            }
        })

        //从本地读取当前抗噪等级，作为枚举下标
        val key = cameraInfo?.cameraInfoEx?.key
        val channelNo = cameraInfo?.cameraInfoEx?.channelNo
        if (!key.isNullOrEmpty() && channelNo != null) {
            val level = DeviceRepository.getNoiseCancellingLevel(key, channelNo).local()
            // The stored int is used directly as an index into values(), so it must lie within the
            // enum's range. For example, 0 selects the first declared constant.
            this.level = NoiseCancellingLevel.values()[level]
        }
    }

    /**
     * 设置抗噪等级: applies the level to the playing stream and stores it for this channel; false
     * when nothing plays or the player refuses it.
     */
    fun setLevel(level: NoiseCancellingLevel): Boolean {
        // An unchanged level returns true without touching the player, listeners or storage.
        if (this.level == level) {
            return true
        }
        // A null realPlayerManager makes this expression null, which counts as a refusal.
        if (realPlayerManager?.setNoiseCancellingLevel(level.ordinal) != true) {
            return false
        }
        // The field and listeners change only after the player accepts the level. Saving is
        // skipped when there is no key or channel number, and true is still returned.
        this.level = level
        onLevelSet(level)
        val key = cameraInfo?.cameraInfoEx?.key
        val channelNo = cameraInfo?.cameraInfoEx?.channelNo
        if (!key.isNullOrEmpty() && channelNo != null) {
            DeviceRepository.saveNoiseCancellingInfo(NoiseCancellingInfo(key, channelNo, level.ordinal)).local()
        }
        return true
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

    override fun onLevelSet(level: NoiseCancellingLevel) {
        noticeCallbacks<NoiseCancellingLevelSetCallback> { onLevelSet(level) }
    }

    override fun handleMessage(what: Int, msg: Message): Boolean {
        return false
    }
}
