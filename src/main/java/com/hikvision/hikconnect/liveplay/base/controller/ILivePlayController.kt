/*
 * Declares what a live-play controller offers its view and components. This covers playback state,
 * start and release, the texture surface and video size, callback and component registration, and
 * surface-change listeners. setLoading, setFullScreen and startPlay are annotated to run on the
 * main thread.
 */
package com.hikvision.hikconnect.liveplay.base.controller

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.TextureView
import androidx.annotation.MainThread
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.base.core.PlayStatus
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.sdk.app.BaseContract
import com.ys.ezplayer.realplay.RealPlayerManager

interface ILivePlayController {
    @MainThread
    fun setLoading(isLoading: Boolean)

    fun getSerial(): String?

    val deviceCameraInfo: LivePlayDeviceCameraInfo?

    val realPlayerManager: RealPlayerManager?

    val handler: Handler

    val playView: TextureView?

    val view: BaseContract.View

    val surfaceTexture: SurfaceTexture?

    val videoWidth: Int

    val videoHeight: Int

    fun getStatus(): PlayStatus

    fun isCapturing(): Boolean

    fun isRecording(): Boolean

    @MainThread
    fun setFullScreen(fullScreen: Boolean)

    fun addCallback(callback: LivePlayControllerCallback)

    fun removeCallback(callback: LivePlayControllerCallback)

    fun attachPlayView(playView: LivePlayView)

    fun setSerial(serial: String?)

    /**
     * The callback is nullable and takes the captured frame, or null when there is none.
     */
    fun captureBitmap(callback: ((bitmap: Bitmap?) -> Unit)?)

    @MainThread
    fun startPlay()

    fun release()

    fun setAudioEnabled(isAudioEnabled: Boolean)

    fun addComponent(component: ComponentController)

    fun removeComponent(component: ComponentController)

    /**
     * The caller chooses T, so the result takes whatever component type the caller expects for
     * that key.
     */
    fun <T : ComponentController?> getComponent(component: ComponentKey): T?

    fun addSurfaceChangeListener(listener: OnSurfaceChangeListener)

    fun removeSurfaceChangeListener(listener: OnSurfaceChangeListener)

    /**
     * Both defaults derive from getStatus, so an implementer only has to report the status.
     */
    fun isPlaying() = getStatus() == PlayStatus.PLAYING

    fun isPlayingOrLoading() = getStatus() == PlayStatus.PLAYING || getStatus() == PlayStatus.LOADING

    /**
     * Listeners receive both the previous and the new texture, and either may be null.
     */
    interface OnSurfaceChangeListener {
        fun onSurfaceTextureChanged(oldSurfaceTexture: SurfaceTexture?, newSurfaceTexture: SurfaceTexture?)
    }
}
