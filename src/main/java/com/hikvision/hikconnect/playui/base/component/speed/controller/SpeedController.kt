/*
 * Tracks and changes the playback rate of one playback controller and tells registered listeners
 * about it. onInitialize seeds currentSpeed from the playback manager. changePlaySpeed asks the
 * playback helper to switch rates asynchronously, and onRecordChanged resets the rate to 1X.
 */
package com.hikvision.hikconnect.playui.base.component.speed.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.record.controller.RecordController
import com.hikvision.hikconnect.playui.base.controller.IPlaybackController
import com.hikvision.hikconnect.playui.common.ComponentKey
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.ys.ezplayer.remoteplayback.RemotePlayBackHelper

open class SpeedController(private val playbackController: IPlaybackController) : ComponentController(playbackController), SpeedControllerCallback {
    var currentSpeed = PlaySpeed.RATE_0

    fun getWindowIndex() = playController.playType

    /**
     * If the manager is null or reports a code that matches no PlaySpeed, the rate falls back to
     * RATE_0, which is 1X.
     */
    final override fun onInitialize() {
        super.onInitialize()
        // Take over the speed the playback manager is currently using
        currentSpeed = PlaySpeed.values().firstOrNull { it.speed == playbackController.realPlayBackManager?.playSpeed }
                ?: PlaySpeed.RATE_0
    }

    /**
     * Returns true at once whatever the outcome. currentSpeed changes, and listeners hear of it,
     * only when the helper later reports success, so a failed switch keeps the old rate. Asking
     * for the current rate does nothing.
     */
    fun changePlaySpeed(speed: PlaySpeed): Boolean {
        if (currentSpeed != speed) {
            (getComponent(ComponentKey.RECORD) as RecordController?)?.stopRecord(false)
            playbackHelper.adjustPlaySpeed(playbackController.realPlayBackManager, speed.speed, object : RemotePlayBackHelper.OperationCallback {
                override fun onOperateFinish(success: Boolean) {
                    LogUtil.debug("SpeedController", "adjustPlaySpeed finish result -> $success")
                    if (success) {
                        currentSpeed = speed
                        onSpeedChanged(currentSpeed)
                    }
                }
            })
        }
        return true
    }

    final override fun onSpeedChanged(speed: PlaySpeed) {
        // Every registered callback is cast to SpeedControllerCallback, so only that type may be
        // registered here.
        callbacks.forEach { (it as SpeedControllerCallback).onSpeedChanged(speed) }
    }

    final override fun onRecordChanged() {
        super<ComponentController>.onRecordChanged()
        // If the rate is already 1X, nothing happens.
        changePlaySpeed(PlaySpeed.RATE_0)
    }
}
