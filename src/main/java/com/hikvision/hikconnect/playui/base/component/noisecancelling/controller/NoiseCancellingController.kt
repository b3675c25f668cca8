/*
 * Applies a noise cancelling level through whichever player manager the play controller exposes,
 * playback or live, and only when the player accepts it does it store the level, notify callbacks
 * and persist it by camera key and channel. onInitialize restores the persisted level from
 * DeviceRepository. The enum ordinal is both the value sent to the player and the value stored,
 * and the restore indexes values() by it, so the declared order of NoiseCancellingLevel entries
 * must stay stable.
 */
package com.hikvision.hikconnect.playui.base.component.noisecancelling.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.noisecancelling.NoiseCancellingLevel
import com.hikvision.hikconnect.playui.base.controller.ILivePlayController
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.controller.IPlaybackController
import com.hikvision.hikconnect.sdk.data.device.DeviceRepository
import com.hikvision.hikconnect.sdk.pre.model.device.NoiseCancellingInfo

/**
 * 环境降噪控制器.
 * @param playController 播放控制器
 */
class NoiseCancellingController(playController: IPlayController) :
    ComponentController(playController), NoiseCancellingLevelSetCallback {

    /**
     * Stays at ONE until onInitialize finds a stored value; the level page reads it to preselect
     * its wheel.
     */
    var noiseCancellingLevel = NoiseCancellingLevel.ONE

    /**
     * 设置降噪等级
     * @param level 降噪等级
     */
    fun setLevel(level: NoiseCancellingLevel): Boolean {
        // Choosing the current level returns true at once, with no player call, notification or
        // save.
        if (noiseCancellingLevel != level) {
            // success is a nullable Boolean: it is null when the manager is null, and that case
            // falls into the failure branch.
            val success =
                if (playController is IPlaybackController) {
                    val realPlayBackManager =
                        (playController as IPlaybackController).realPlayBackManager
                    realPlayBackManager?.setNoiseCancellingLevel(level.ordinal)
                } else if (playController is ILivePlayController) {
                    val realPlayerManager =
                        (playController as ILivePlayController).realPlayerManager
                    realPlayerManager?.setNoiseCancellingLevel(level.ordinal)
                } else {
                    // A controller that is neither playback nor live reports failure and leaves
                    // the state unchanged.
                    return false
                }
            if (success == true) {
                // The steps run in this order: the field is set first, then callbacks are
                // notified, then the level is saved. A missing channel is saved as 0.
                this.noiseCancellingLevel = level
                onLevelSet(level)
                // save noise cancelling level
                DeviceRepository.saveNoiseCancellingInfo(
                    NoiseCancellingInfo(
                        cameraInfo?.cameraInfoEx?.key,
                        cameraInfo?.cameraInfoEx?.channelNo ?: 0,
                        level.ordinal
                    )
                )
                    .local()
            } else {
                return false
            }
        }
        return true
    }

    override fun onLevelSet(level: NoiseCancellingLevel) {
        // Every registered callback is cast, so each one must implement
        // NoiseCancellingLevelSetCallback or the cast throws.
        callbacks.forEach {
            (it as NoiseCancellingLevelSetCallback).onLevelSet(level)
        }
    }

    override fun onInitialize() {
        super.onInitialize()
        val cameraId = cameraInfo?.cameraInfoEx?.key
        val channelNo = cameraInfo?.cameraInfoEx?.channelNo
        // The level is restored only when the key is non-empty and the channel is present;
        // otherwise it keeps its default.
        if (!cameraId.isNullOrEmpty() && channelNo != null) {
            val noiseCancellingLevel = DeviceRepository.getNoiseCancellingLevel(
                cameraId, channelNo
            )
                .local() as Int
            // The stored int is used directly as an index. For example, a stored 0 selects the
            // first declared level, and a value outside the range of values() throws.
            this.noiseCancellingLevel = NoiseCancellingLevel.values()[noiseCancellingLevel]
        }
    }

}
