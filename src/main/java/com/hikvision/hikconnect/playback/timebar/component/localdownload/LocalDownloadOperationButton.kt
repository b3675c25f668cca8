/*
 * This class builds the download button on the time-bar playback bar and listens to the local
 * download controller. createView inflates a 40x40 dp view and stores its two children in a holder
 * on the view's tag. updateButtonState and onButtonClick read that holder back. Every controller
 * callback just calls refreshButtons, so the button state is always rebuilt from the current
 * controller. A tap starts a download only while the plain download button, not the downloading
 * animation, is visible.
 */
package com.hikvision.hikconnect.playback.timebar.component.localdownload

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.timebar.component.TimeBarPlaybackOperationButton
import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.localdownload.controller.LocalDownloadController
import com.hikvision.hikconnect.playui.base.component.localdownload.controller.LocalDownloadControllerCallback
import com.hikvision.hikconnect.playui.base.page.WindowMode
import com.hikvision.hikconnect.playui.common.PlaybackMode
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.GifView

class LocalDownloadOperationButton(component: Component)
    : TimeBarPlaybackOperationButton<View>(component), LocalDownloadControllerCallback {

    init {
        // The button registers itself as the callback during construction, so the callback methods
        // below can refresh it from the start.
        setControllerCallback(this)
    }

    override fun createView(context: Context): View {
        val buttonView = LayoutInflater.from(context).inflate(R.layout.time_bar_playback_local_download_operation_button, null)
        val downloadBtn = buttonView.findViewById<View>(R.id.download_btn)
        val downloadingGif = buttonView.findViewById<GifView>(R.id.downloading_gif)
        // Both updateButtonState and onButtonClick cast the tag to ButtonViewHolder, so they
        // expect views made by this method.
        buttonView.tag = ButtonViewHolder(downloadBtn, downloadingGif)

        val w = Utils.dpToPx(context, 40f)
        val h = Utils.dpToPx(context, 40f)
        buttonView.layoutParams = ViewGroup.LayoutParams(w, h)
        return buttonView
    }

    override fun updateButtonState(buttonView: View, source: CameraPlaybackSource?, windowMode: WindowMode) {
        with(buttonView as ViewGroup) {
            // Only shown for non-local devices that support replay download, and not for cloud playback
            val visible = source != null && source.cameraInfo!!.run {
                !isLocal && (deviceInfo as DeviceInfoEx).deviceSupport.supportReplayDownload == 1
            } && source.playbackMode != PlaybackMode.PLAY_BACK_FROM_CLOUD
            if (visible) {
                val holder = tag as ButtonViewHolder
                val controller = component.currentController as LocalDownloadController?
                val playing = controller != null && controller.isLivePlaying
                isEnabled = playing
                holder.downloadButton.isEnabled = playing
                // During a download the animation replaces the button, and that hidden button also
                // stops onButtonClick from starting a second download.
                val downloading = controller != null && controller.isDownloading()
                holder.downloadButton.visibility = if (downloading) View.GONE else View.VISIBLE
                holder.downloadingView.visibility = if (downloading) View.VISIBLE else View.GONE
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    override fun onPlaybackStarted() {
        refreshButtons()
    }

    override fun onRecordChanged() {
        refreshButtons()
    }

    override fun onDownloadChanged() {
        refreshButtons()
    }

    override fun onButtonClick(buttonView: View, source: CameraPlaybackSource?) {
        with(buttonView as ViewGroup) {
            val controller = component.currentController as LocalDownloadController?
            val holder = tag as ButtonViewHolder
            // Checking visibility here means a tap during a download does nothing, and a null
            // controller also skips the download.
            if (holder.downloadButton.visibility == View.VISIBLE && controller != null) {
                controller.startDownload()
            }
        }
    }

    /**
     * The button always spans one window, whatever the source is.
     */
    fun getWindowSpan(source: CameraPlaybackSource?): Int {
        return 1
    }

    inner class ButtonViewHolder(val downloadButton: View, val downloadingView: GifView)
}
