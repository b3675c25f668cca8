/*
 * Defines what a play window controller exposes: the source and status of playback, stream and
 * window properties, start and stop control, callbacks, snapshot capture and attachable
 * components. The default getters derive cameraInfo and the playing flags from playSource and
 * playStatus, so implementations only have to keep those two current.
 */
package com.hikvision.hikconnect.playui.base.controller

import android.graphics.Bitmap
import android.os.Handler
import androidx.annotation.MainThread
import com.google.common.base.Optional
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey
import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.playui.common.source.LivePlaySource
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.playui.common.source.PlaybackSource
import com.hikvision.hikconnect.sdk.app.BaseContract
import io.reactivex.Observable
import java.util.Calendar

/**
 * @description 播放控制器
 **/
interface IPlayController {

    val playerView: BaseContract.View
    val playSource: PlaySource?
    val playStatus: PlayStatus
    /**
     * A PlaybackSource or a LivePlaySource supplies its own cameraInfo. Any other source, or a
     * null source, gives null.
     */
    val cameraInfo: PlayDeviceCameraInfo?
        get() = when (this.playSource) {
            is PlaybackSource -> (playSource as? PlaybackSource)?.cameraInfo
            is LivePlaySource -> (playSource as? LivePlaySource)?.cameraInfo
            else -> null
        }

    val isPlaying: Boolean
        get() = playStatus === PlayStatus.PLAYING
    /**
     * True while PLAYING and also while LOADING, so a stream that is still connecting counts as
     * active.
     */
    val isPlayingOrLoading: Boolean
        get() = playStatus === PlayStatus.PLAYING || playStatus == PlayStatus.LOADING
    val handler: Handler
    val isHardDecode: Boolean
    val windowIndex:Int
    val deviceSerial:String?
    val playWindowCount:Int
    val playType:Int
    val streamFlow: Long
    val windowCount:Int
    val osdTime:Calendar?
    fun setPlayUrl(url:String?)
    fun setPlayView(playView: PlayView)
    @MainThread
    fun setPlaying(playing:Boolean)
    @MainThread
    fun setStopped(stopped: Boolean)
    fun addCallback(callback: PlayControllerCallback)
    fun removeCallback(callback: PlayControllerCallback)

    fun openSound()
    @MainThread
    fun stopPlay() {
        setStopped(false)
    }

    /**
     * Emits an Optional, so a missing frame arrives as absent instead of null.
     */
    @MainThread
    fun captureBitmap(): Observable<Optional<Bitmap>>

    /**
     * The caller chooses T, so it must match the type of the component registered under the key.
     */
    fun <T : ComponentController> getComponent(key: ComponentKey):T?
    fun addComponent(component: ComponentController)
    fun removeComponent(component: ComponentController)

    interface OnSurfaceChangeListener

}
