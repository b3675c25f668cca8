/*
 * Extends the play controller contract for recorded playback, exposing the remote playback manager
 * and main-thread calls to seek or resume.
 */
package com.hikvision.hikconnect.playui.base.controller

import androidx.annotation.MainThread
import com.ys.ezplayer.remoteplayback.RemotePlayBackManager
import java.util.Calendar

interface IPlaybackController : IPlayController {
    val realPlayBackManager: RemotePlayBackManager?

    @MainThread
    fun setPlaybackTime(time: Calendar?)

    @MainThread
    fun resumePlayback()

}
