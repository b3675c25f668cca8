/*
 * Base class for quality controllers. Subclasses apply channel compression and stream modes, while
 * this class turns two result messages into UI feedback. It also fans window and stream change
 * notices out to the registered callbacks. Every callback entry is cast to
 * QualityControllerCallback, so each one must implement that interface.
 */
package com.hikvision.hikconnect.liveplay.base.component.quality.controller

import android.os.Message
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.sdk.deviceability.ShowChannelCompress
import com.elvoro.iVMS.entity.channel.LocalChannel
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager

/**
 * 清晰度/主子流Controller
 *
 */
abstract class QualityController(livePlayController: ILivePlayController) :
    ComponentController(livePlayController), QualityControllerCallback {

    @JvmField
    var windowMode: WindowMode? = null

    abstract fun setChannelCompress(channelCompress: ShowChannelCompress)

    abstract fun applyStreamMode(mode: Int, isMain: Boolean)

    /**
     * Returns true for codes 114 and 115, and false for any other code, reporting it as not
     * handled.
     */
    final override fun handleMessage(what: Int, msg: Message): Boolean {
        when (what) {
            115 -> {
                view.dismissWaitingDialog()
                val errorCode = msg.arg1
                val errorMsg = context.getString(R.string.realplay_set_vediomode_fail)
                    .let { "$it($errorCode)" }
                view.showToast(errorMsg)
                // Callbacks are told the stream changed on this failure path as well.
                notifyStreamChanged()
            }

            114 -> {
                view.dismissWaitingDialog()
                // For auto mode on a local camera, the stored channel has its stream type set to 0
                // and its priority reset, and is then saved through LocalDeviceManager.
                if (msg.arg2 == 1 && cameraInfo != null && cameraInfo!!.isLocal) {
                    val localChannel = cameraInfo!!.cameraInfo as LocalChannel
                    localChannel.setStreamType(0)//设置视频模式为自动
                    localChannel.resetPriority()//重置码流优先级设置
                    LocalDeviceManager.getInstance().updateChannel(localChannel);
                }
                // Auto passes fix=false, so play is not restarted and callbacks only get the
                // window notice.
                val isAuto = msg.arg2 == 1
                applyVideoMode(!isAuto)
            }
            else -> {
                return false
            }
        }
        return true
    }

    /**
     * When fix is true, it caches the current video level, restarts play, and shows loading only
     * when the component has exactly one window; a missing component counts as 0. In every case,
     * callbacks then get notifyWindowChanged.
     */
    protected fun applyVideoMode(fix: Boolean) {
        if (fix) {
            if (cameraInfo?.cameraInfoEx != null) {
                // QualityComponent compares this cachedState with the video level when switching
                // back to one window.
                cameraInfo!!.cameraInfoEx.cachedState = cameraInfo!!.cameraInfoEx.getVideoLevel()
            }
            livePlayController.startPlay()
            livePlayController.setLoading((component?.windowMode?.windowCount ?: 0) == 1)
        }
        notifyWindowChanged()
    }

    final override fun notifyWindowChanged() {
        callbacks.forEach {
            (it as QualityControllerCallback).notifyWindowChanged()
        }
    }

    final override fun notifyStreamChanged() {
        callbacks.forEach {
            (it as QualityControllerCallback).notifyStreamChanged()
        }
    }
}
