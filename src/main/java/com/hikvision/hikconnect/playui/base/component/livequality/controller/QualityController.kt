/*
 * Provides the shared quality logic for live view, which subclasses reach by implementing
 * setQualityMode. Both their changes and the results routed into handleMessage end in
 * refreshQuality, which may copy the current video level into cachedState and restart playback
 * before notifying listeners. Notifications go to every entry in callbacks through a cast to
 * QualityControllerCallback, so each registered callback must implement that interface. Code 115
 * reports the failure code from arg1 in a toast. Code 114 may first reset and save a local
 * channel.
 */
package com.hikvision.hikconnect.playui.base.component.livequality.controller

import android.os.Message
import com.hikvision.hikconnect.playui.R
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.WindowMode
import com.elvoro.iVMS.entity.channel.LocalChannel
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager

abstract class QualityController(playController: IPlayController) : ComponentController(playController), QualityControllerCallback {

    /**
     * This is null when the component or its fragment is absent, and refreshQuality then passes
     * false to setPlaying.
     */
    private val windowMode: WindowMode? get() = component?.fragment?.windowMode

    protected fun refreshQuality(needRefresh: Boolean) {
        if (needRefresh) {
            // Copying videoLevel into cachedState before stopping lets onPlayStarted restore it.
            // For example, videoLevel 1 becomes cachedState 1 and is reapplied after the restart.
            if (cameraInfo?.cameraInfoEx != null) {
                cameraInfo!!.cameraInfoEx.cachedState = cameraInfo!!.cameraInfoEx.videoLevel
            }

            playController.stopPlay()
            // Playback is flagged to resume only when exactly one window is shown.
            playController.setPlaying(windowMode?.windowCount == 1)
        }

        notifyQualityUpdated()
    }

    abstract fun setQualityMode(qualityMode: Int, isSilent: Boolean)

    final override fun notifyQualityUpdated() = callbacks.forEach {
        (it as QualityControllerCallback).notifyQualityUpdated()
    }

    final override fun notifyQualityFailed() = callbacks.forEach {
        (it as QualityControllerCallback).notifyQualityFailed()
    }

    /**
     * Returns false for any code other than 114 and 115.
     */
    final override fun handleMessage(what: Int, message: Message): Boolean {
        when (what) {
            // 设置码流失败
            115 -> {
                view.dismissWaitingDialog()
                val toastMsg = appContext.getString(R.string.realplay_set_vediomode_fail) + "(" + message.arg1 + ")"
                view.showToast(toastMsg)

                notifyQualityFailed()
            }

            // 设置码流完成
            114 -> {
                view.dismissWaitingDialog()

                // When arg2 is 1 on a local camera, the channel's stream type and priority are
                // reset and the channel is saved. The same flag makes refreshQuality skip the stop
                // and restart.
                if (message.arg2 == 1 && cameraInfo != null && cameraInfo!!.isLocal) {
                    val localChannel = cameraInfo!!.cameraInfo as LocalChannel
                    // 重置本地通道码流类型
                    localChannel.streamType = 0
                    localChannel.resetPriority()
                    LocalDeviceManager.getInstance().updateChannel(localChannel)
                }

                refreshQuality(message.arg2 != 1)
            }

            else -> return false
        }

        return true
    }
}
