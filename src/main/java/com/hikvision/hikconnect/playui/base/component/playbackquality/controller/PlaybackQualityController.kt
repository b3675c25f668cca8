/*
 * Shared base for the quality controllers. Subclasses implement applyCompress, then call
 * refreshWindowState after the stream changes, which restarts play state and notifies callbacks.
 */
package com.hikvision.hikconnect.playui.base.component.playbackquality.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.controller.IPlaybackController
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackShowChannelCompress

abstract class PlaybackQualityController(playbackController: IPlaybackController)
    : ComponentController(playbackController), PlaybackQualityControllerCallback {

    /**
     * Each registered callback is cast to PlaybackQualityControllerCallback, so every callback
     * must implement it or the cast throws.
     */
    final override fun onQualityChanged() {
        callbacks.forEach {
            (it as PlaybackQualityControllerCallback).onQualityChanged()
        }
    }

    final override fun onQualityReset() {
        callbacks.forEach {
            (it as PlaybackQualityControllerCallback).onQualityReset()
        }
    }

    abstract fun applyCompress(compress: PlaybackShowChannelCompress?)

    protected fun refreshWindowState() {
        playController.stopPlay()
        // Playing is set true only when the layout has exactly one window. A missing component,
        // fragment or layout makes the comparison false.
        playController.setPlaying(component?.fragment?.getPlayLayout()?.windowCount == 1)
        onQualityChanged()
    }

}
