/*
 * Drives the quality button on the time-bar playback bar. In init the button registers itself as
 * the controller callback. Each playback, status, record, quality-change or quality-reset event
 * then calls refreshButtons, so updateButtonState re-evaluates the button. The button is hidden in
 * landscape and shown otherwise, and its enabled state follows the controller's play state. A
 * click logs a button event and then opens the quality page.
 */
package com.hikvision.hikconnect.playback.timebar.component.playbackquality

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.timebar.component.TimeBarPlaybackOperationButton
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.playbackquality.controller.PlaybackQualityController
import com.hikvision.hikconnect.playui.base.component.playbackquality.controller.PlaybackQualityControllerCallback
import com.hikvision.hikconnect.playui.base.page.WindowMode
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.ys.yslog.YsLog

/**
 * 时间轴回放清晰度按钮
 *
 * @param pageComponent page的component，用于打开清晰度页面
 */
class TimeBarPlaybackQualityOperationButton(
    private val pageComponent: PageComponent
) : TimeBarPlaybackOperationButton<View>(pageComponent), PlaybackQualityControllerCallback {

    init {
        setControllerCallback(this)
    }

    override fun onPlaybackStarted() = refreshButtons()

    override fun onStatusChanged(status: Int) = refreshButtons()

    override fun onRecordChanged() = refreshButtons()

    override fun onQualityChanged() = refreshButtons()

    override fun onQualityReset() = refreshButtons()

    override fun createView(context: Context): View {
        return ImageButton(context).apply {
            setImageResource(R.drawable.live_hd_selector)
            // Removes the ImageButton's default background so only the selector image is drawn.
            setBackgroundDrawable(null)
        }
    }

    override fun updateButtonState(view: View, source: CameraPlaybackSource?, mode: WindowMode) {
        val imgBtn = view as ImageButton
        // Reads the fragment's current configuration on each refresh. In landscape the button is
        // hidden, and its enabled state is left unchanged because the method returns early.
        val configuration = component.fragment.resources.configuration
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            imgBtn.visibility = View.GONE
            return
        }
        val playbackQualityController =
            if (source != null) pageComponent.currentController as PlaybackQualityController? else null
        val hasSource = source != null
        // Enabled only when there is a source, its controller is live playing and the play status
        // is PLAYING.
        imgBtn.isEnabled = hasSource
                && playbackQualityController != null
                && playbackQualityController.isLivePlaying
                && playbackQualityController.playController.playStatus == PlayStatus.PLAYING
        // Reached in any orientation other than landscape, so the button is visible there even
        // while it is disabled.
        imgBtn.visibility = View.VISIBLE
    }

    override fun onButtonClick(view: View, source: CameraPlaybackSource?) {
        // Logs the click first; displayPage is then called without a source.
        YsLog.log(AppBtnEvent(120020))
        pageComponent.displayPage()
    }

}
