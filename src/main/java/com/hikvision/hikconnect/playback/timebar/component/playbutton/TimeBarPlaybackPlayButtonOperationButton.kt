/*
 * Drives the play/pause button on the time-bar playback bar. The button registers itself as the
 * controller callback. Playback start, stop, pause and error events each refresh the buttons,
 * letting updateButtonState choose the icon and enabled state. The icon follows the controller's
 * recording flag. A click either stops playback, stops the recording state or starts play.
 */
package com.hikvision.hikconnect.playback.timebar.component.playbutton

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.timebar.component.TimeBarPlaybackOperationButton
import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback
import com.hikvision.hikconnect.playui.base.page.WindowMode
import com.hikvision.hikconnect.playui.common.PlaybackMode
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.ys.yslog.YsLog

class TimeBarPlaybackPlayButtonOperationButton(
    private val playButtonComponent: Component
) : TimeBarPlaybackOperationButton<View>(playButtonComponent), ComponentControllerCallback {

    init {
        setControllerCallback(this)
    }

    override fun onPlaybackStarted() = refreshButtons()

    override fun onPlayStopped() = refreshButtons()

    override fun onErrorCode(errorCode: Int) = refreshButtons()

    override fun onPlayPaused() = refreshButtons()

    override fun createView(context: Context): View {
        return ImageButton(context).apply {
            setBackgroundDrawable(null)
        }
    }

    override fun updateButtonState(view: View, source: CameraPlaybackSource?, mode: WindowMode) {
        val imageButton = view as ImageButton
        // Enabled when a source exists and either its camera has device capability or it plays
        // back from the cloud. cameraInfo must be non-null for any source that reaches this check.
        if (source != null && (source.cameraInfo!!.hasDeviceCapability()
                    || source.playbackMode == PlaybackMode.PLAY_BACK_FROM_CLOUD)) {
            imageButton.run {
                val playController = playButtonComponent.currentController
                setImageResource(
                    if (playController != null && playController.isRecording) {
                        R.drawable.live_pause_selector
                    } else R.drawable.live_play_selector
                )
                isEnabled = true
            }
        } else {
            imageButton.run {
                // The disabled state always shows the play icon.
                setImageResource(R.drawable.live_play_selector)
                isEnabled = false
            }
        }
    }

    override fun onButtonClick(view: View, source: CameraPlaybackSource?) {
        val playController = playButtonComponent.currentController
        YsLog.log(AppBtnEvent(120011))
        // Branches are checked in order, so a controller with both isLivePlaying and isRecording
        // set gets stopPlayback. With no controller, the click only produces the log entry.
        when {
            playController != null && playController.isLivePlaying -> playController.stopPlayback()
            playController != null && playController.isRecording -> playController.stop()
            else -> playController?.play()
        }
    }

    /**
     * Returns 2 for every source, compared with 0 for the noise-cancelling button.
     */
    override fun getOrder(source: CameraPlaybackSource?) = 2

}
