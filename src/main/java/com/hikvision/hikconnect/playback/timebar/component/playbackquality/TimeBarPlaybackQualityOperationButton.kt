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
) : TimeBarPlaybackOperationButton(pageComponent), PlaybackQualityControllerCallback {

    /**
     * Registers for quality controller callbacks so quality changes trigger a refresh.
     */
    init {
        addCallback(this)
    }

    override fun onPlaybackStarted() = refresh()

    override fun onStatusChanged(status: Int) = refresh()

    override fun onRecordChanged() = refresh()

    override fun onQualityChanged() = refresh()

    override fun createView(context: Context): View {
        return ImageButton(context).apply {
            setImageResource(R.drawable.live_hd_selector)
            setBackgroundDrawable(null)
        }
    }

    override fun updateView(view: View, source: CameraPlaybackSource?, mode: WindowMode) {
        val imgBtn = view as ImageButton
        // The button is hidden whenever the fragment is in landscape, whatever the source state.
        val configuration = component.fragment.resources.configuration
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            imgBtn.visibility = View.GONE
            return
        }
        // The controller is looked up only when a source exists, so a missing source always leaves
        // it null.
        val playbackQualityController =
            if (source != null) pageComponent.currentController as PlaybackQualityController? else null
        val hasSource = source != null
        // Enabled only when there is a source, its controller is live playing and the play status
        // equals 7.
        imgBtn.isEnabled = hasSource
                && playbackQualityController != null
                && playbackQualityController.isLivePlaying
                && playbackQualityController.playController.playStatus == 7
        imgBtn.visibility = View.VISIBLE
    }

    override fun onClick(view: View, source: CameraPlaybackSource) {
        // Logs the button event before the quality page opens.
        YsLog.log(AppBtnEvent(120020))
        PageComponent.showPage(pageComponent)
    }

}
