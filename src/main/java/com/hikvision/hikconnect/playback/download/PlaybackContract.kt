/*
 * Defines how a playback screen and its presenter talk. The presenter starts playback over an
 * optional time range and can stop it. The view shows time, status, download state and thumbnails
 * and reports errors, and it supplies the TextureView that video is drawn on.
 */
package com.hikvision.hikconnect.playback.download

import android.graphics.Bitmap
import android.view.TextureView
import com.hikvision.hikconnect.sdk.app.BaseContract

interface PlaybackContract {

    interface View : BaseContract.View {
        fun setPlaybackTime(timeStamp: Long)
        fun setPlaybackStatus(status: Int)
        fun setDownloadState(state: Int)
        fun showThumbnail(bitmap: Bitmap?)
        fun hideThumbnail()
        fun showPlaybackError()
        fun onPlaybackStopped()

        fun getTextureView(): TextureView

    }

    interface Presenter : BaseContract.Presenter {
        fun startPlayback(startTime: Long?, endTime: Long?)
        fun stopPlayback()
    }

}
