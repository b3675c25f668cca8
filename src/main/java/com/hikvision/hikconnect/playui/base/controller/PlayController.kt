/*
 * Runs one playback window's state machine: it tracks the surface of a PlayView's TextureView,
 * checks device and source before starting, and turns messages posted to a main-looper Handler
 * into PlayStatus changes and PlayControllerCallback notifications. setPlaying moves the
 * controller to LOADING and hands off to the subclass through setStatus. The player then posts
 * numbered messages that handlePlayMessage maps to LOADING, PLAYING, ENCRYPT or FAILURE, and
 * setStopped ends the session and calls onStop. Messages with other codes are offered to
 * registered ComponentControllers, newest first, until one returns true. Status, errorCode and the
 * OSD time are kept in internal fields that subclasses read and write.
 */
package com.hikvision.hikconnect.playui.base.controller

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.TextureView
import androidx.annotation.MainThread
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey
import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.playui.common.PlaybackMode
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.playui.common.source.PlaybackSource
import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import java.lang.ref.WeakReference
import java.util.Calendar

/**
 * Subclasses start the actual player in setStatus, release it in onStop, and react to the first
 * frame in onPlaySuccess; this class owns status bookkeeping and callback fan-out.
 */
abstract class PlayController(playView: PlayView)
    : TextureView.SurfaceTextureListener, IPlayController {

    companion object {
        private val TAG = PlayController::class.simpleName
    }

    final override val isPlaying: Boolean get() = super.isPlaying

    final override val isPlayingOrLoading: Boolean
        get() = super.isPlayingOrLoading

    final override val cameraInfo: PlayDeviceCameraInfo?
        get() = super.cameraInfo

    @MainThread
    final override fun stopPlay() {
        super.stopPlay()
    }

    final override val playStatus: PlayStatus
        get() = status

    internal var playView: PlayView = playView
    final override val handler: Handler by lazy { InnerHandler(this) }
    internal val context: Context = LocalInfo.getInstance().context

    /**
     * Kept in registration order; every lookup walks it from the end, so the most recently added
     * controller for a key takes precedence.
     */
    private val components = ArrayList<ComponentController>()
    internal val callbacks = ArrayList<PlayControllerCallback>()
    private val surfaceChangeListeners = ArrayList<IPlayController.OnSurfaceChangeListener>()

    private var width = 0
    private var height = 0
    private var surfaceTexture: SurfaceTexture? = null
    internal var mediaId: String? = null
    internal var errorCode = 0

    internal var currentTime: Calendar? = null

    internal var startTime: Calendar? = null

    /**
     * Remembers the isRetry flag of the last setPlaying call so that an encryption prompt can tell
     * a retry from a first attempt.
     */
    private var autoStart = false

    /**
     * Every session starts and ends in STOP; setStopped returns early while the status is STOP.
     */
    internal var status = PlayStatus.STOP

    init {
        // Binds to whatever surface the view already has, because onSurfaceTextureAvailable is not
        // called for a texture that existed before the listener was set.
        setSurfaceTexture(this.playView.playView?.surfaceTexture)
        this.playView.playView?.surfaceTextureListener = this
    }

    open fun canPlayOnMobile(): Boolean {
        return LocalInfo.getInstance().isEnabled
    }

    final override val playerView: BaseContract.View
        get() = playView as BaseContract.View

    override val playSource: PlaySource?
        get() = playView.playSource

    final override fun setPlayUrl(playUrl: String?) {
        this.mediaId = playUrl
    }

    final override val windowIndex: Int
        get() = this.width

    final override val playWindowCount: Int
        get() = this.height

    final override val windowCount: Int
        get() = errorCode

    override val osdTime: Calendar?
        get() = currentTime

    /**
     * 当前拷贝了一份并设置，子类不需要处理
     */
    protected open fun setCurrentTime(time: Calendar?) {
        // A null time clears the OSD time instead of keeping a stale value.
        if (time == null) {
            this.currentTime = null
            return
        }
        // One Calendar is reused for all later updates, so only the millisecond value changes
        // between calls.
        if (this.currentTime == null) {
            this.currentTime = Calendar.getInstance()
        }
        this.currentTime!!.timeInMillis = time.timeInMillis
    }


    final override fun setPlayView(playView: PlayView) {
        // When the controller moves to another view, the old view's listener is detached first so
        // that its surface events no longer overwrite surfaceTexture.
        if (this.playView != playView) {
            this.playView.playView?.surfaceTextureListener = null
            this.playView = playView
            setSurfaceTexture(this.playView.playView?.surfaceTexture)
            this.playView.playView?.surfaceTextureListener = this
        }
    }

    open fun getSurfaceTexture(): SurfaceTexture? {
        return surfaceTexture
    }

    open fun setSurfaceTexture(surfaceTexture: SurfaceTexture?) {
        // Assigning the same texture again does nothing.
        if (this.surfaceTexture != surfaceTexture) {
            this.surfaceTexture = surfaceTexture
            for (listener in surfaceChangeListeners) {

            }
        }
    }

    override fun onSurfaceTextureAvailable(
            surface: SurfaceTexture?,
            width: Int,
            height: Int
    ) {
        setSurfaceTexture(surface)
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
        setSurfaceTexture(null)
        // Returning true lets the TextureView release the SurfaceTexture itself once this callback
        // returns.
        return true
    }

    override fun onSurfaceTextureSizeChanged(
            surface: SurfaceTexture?,
            width: Int,
            height: Int
    ) {
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {

    }

    @MainThread
    final override fun setPlaying(isRetry: Boolean) {
        LogUtil.debug(
                TAG, ("[startPlay] device=" + cameraInfo?.deviceInfoEx?.getDeviceVersion()
                + " channelNo=" + cameraInfo?.cameraInfoEx?.getChannelNo())
        )
        // Starting again while loading or playing is ignored, and an ENCRYPT state is only left
        // through a retry, for example after a password is entered.
        if (status == PlayStatus.LOADING || status == PlayStatus.PLAYING
                || (!isRetry && status == PlayStatus.ENCRYPT)) {
            return
        }
        // True only for a CameraPlaybackSource whose mode is PLAY_BACK_FROM_CLOUD; any other
        // source, or no source, yields false.
        val cloudPlayback = playSource
                ?.let { it as? CameraPlaybackSource }
                ?.let { it.playbackMode === PlaybackMode.PLAY_BACK_FROM_CLOUD }
                ?: false

        // 没加载到设备信息，直接设置失败
        if (cameraInfo == null || !cameraInfo!!.hasDeviceCapability() && !cloudPlayback) {
            // The failure goes through the handler rather than straight to callbacks, so it
            // reaches handlePlayMessage as code 105 with arg1 102003, which sets FAILURE, records
            // 102003 in errorCode and then stops play.
            handler.obtainMessage(105, 102003, 0)
                    .sendToTarget()
            return
        }

        // 设备不在线，且不是云上回放也不是回放，播放失败
        val online = cameraInfo?.cameraInfo?.isOnline() == true
        // Offline devices are still allowed for cloud playback and for any PlaybackSource; only
        // other sources fail, here with arg1 400042.
        if (!online && !cloudPlayback && playSource !is PlaybackSource) {
            handler.obtainMessage(105, 400042, 0)
                    .sendToTarget()
            return
        }
        // The previous status is captured before switching to LOADING because both the callback
        // choice and setStatus depend on it.
        val oldStatus = status
        status = PlayStatus.LOADING
        this.autoStart = isRetry
        // A paused session resumes and keeps its OSD time; any other previous status counts as a
        // new start and resets the OSD time to startTime.
        if (oldStatus === PlayStatus.PAUSE) {
            for (callback in callbacks) {
                callback.onPlayResume()
            }
        } else {
            setCurrentTime(startTime)

            for (callback in callbacks) {
                callback.onPlayStart()
            }
        }
        // Receives the status from before LOADING, so the subclass can tell a resume from PAUSE
        // apart from a fresh start.
        setStatus(oldStatus)
    }

    abstract fun setStatus(oldStatus: PlayStatus)

    @MainThread
    final override fun setStopped(force: Boolean) {
        if (status == PlayStatus.STOP) {
            return
        }
        val oldStatus = status
        // Without force an ENCRYPT status survives the stop, so the password prompt state stays
        // visible; callbacks still get onPlayStop.
        if (force || oldStatus != PlayStatus.ENCRYPT) {
            status = PlayStatus.STOP
        }
        for (callback in callbacks) {
            callback.onPlayStop()
        }
        // onStop is skipped when the old status was ENCRYPT, so a stop from ENCRYPT leaves
        // subclass teardown undone whether or not force is set.
        if (oldStatus != PlayStatus.STOP && oldStatus != PlayStatus.ENCRYPT) {
            onStop()
        }
    }

    open fun handlePlayMessage(what: Int, message: Message) {
        // The switch uses message.what, while the what parameter is only forwarded to components.
        when (message.what) {
            101 -> {
                status = PlayStatus.LOADING
                for (callback in callbacks) {
                    callback.onPlayStart()
                    callback.onLoadingProgress(25)
                }

                return
            }
            102 -> {
                status = PlayStatus.LOADING
                for (callback in callbacks) {
                    callback.onLoadingProgress(50)
                }
                return
            }
            103 -> {
                // A late 75% progress message is ignored once playback is already PLAYING.
                if (!isPlaying) {
                    status = PlayStatus.LOADING
                    for (callback in callbacks) {
                        callback.onLoadingProgress(75)
                    }
                }
                return
            }
            104, 107 -> {
                status = PlayStatus.PLAYING
                // On success, arg1 and arg2 of the message are stored in width and height.
                width = message.arg1
                height = message.arg2
                onPlaySuccess()
                LogUtil.debug(TAG, "play ok w=$width h=$height")
                for (callback in callbacks) {
                    callback.onPlaySuccess()
                }
                return
            }
            // This branch has no return, so after the status and callbacks are updated control
            // reaches the stopPlay call after the when.
            212, 105 -> if (
                    message.arg1 == 330001
                    || message.arg1 == 330002
            ) {
                status = PlayStatus.ENCRYPT
                for (callback in callbacks) {
                    callback.onPlayEncrypt(autoStart)
                }
            } else if (message.arg1 == 380070) {
                // Error 380070 is reported to callbacks and stored as 400043 rather than as the
                // raw code.
                status = PlayStatus.FAILURE
                errorCode = 400043
                for (callback in callbacks) {
                    callback.onPlayFailure(400043)
                }
            } else {
                status = PlayStatus.FAILURE
                errorCode = message.arg1
                for (callback in callbacks) {
                    callback.onPlayFailure(message.arg1)
                }
            }
            106 -> {
                // Code 106 stops play without changing status here.
                stopPlay()
                return
            }
            113 -> {
                for (callback in callbacks) {
                    callback.onShowLoadingView(message.arg1)
                }
                return
            }
            112 -> {
                status = PlayStatus.ENCRYPT
                for (callback in callbacks) {
                    callback.onPlayEncrypt(autoStart)
                }
                return
            }
            else -> {
                // Unknown codes go to components from newest to oldest, and the first one that
                // returns true stops the search.
                val listIterator = components.listIterator(components.size)
                while (listIterator.hasPrevious()) {
                    val componentController = listIterator.previous()
                    if (componentController.handleMessage(what, message)) {
                        break
                    }
                }
                return
            }
        }
        // Only reached from the 105/212 branch, so encryption and failure results always end in
        // stopPlay.
        stopPlay()
    }

    final override fun addCallback(callback: PlayControllerCallback) {
        callbacks.add(callback)
    }

    final override fun removeCallback(callback: PlayControllerCallback) {
        callbacks.remove(callback)
    }

    final override fun addComponent(controller: ComponentController) {
        // Keys are compared by identity, so only the same ComponentKey instance counts as a match.
        val iterator = components.listIterator(components.size)
        var oldComponent: ComponentController? = null
        while (iterator.hasPrevious()) {
            val componentController = iterator.previous()
            if (componentController.component!!.getKey() === controller.component!!.getKey()) {
                oldComponent = componentController
                break
            }
        }
        // The new controller is told about the one it now shadows; the old one stays in the list
        // underneath it.
        oldComponent?.let { controller.onControllerChanged(it) }
        components.add(controller)
    }

    final override fun removeComponent(controller: ComponentController) {
        // After removal the newest remaining controller with the same key, if any, is told that
        // the removed one is gone, so a shadowed controller can take over again.
        components.remove(controller)
        val iterator = components.listIterator(components.size)
        var newComponent: ComponentController? = null
        while (iterator.hasPrevious()) {
            val componentController = iterator.previous()
            if (componentController.component!!.getKey() === controller.component!!.getKey()) {
                newComponent = componentController
                break
            }
        }
        newComponent?.onControllerChanged(controller)
    }

    final override fun <T : ComponentController> getComponent(key: ComponentKey): T? {
        val listIterator = components.listIterator(components.size)
        while (listIterator.hasPrevious()) {
            val component = listIterator.previous()
            if (component.component?.getKey() === key) {
                // The cast is unchecked, so asking for the wrong T throws ClassCastException only
                // where the result is used.
                return component as T?
            }
        }
        return null
    }


    /**
     * Software decoding is reported unless a subclass overrides this.
     */
    override val isHardDecode: Boolean
        get() = false

    //弱引用持有控制器，防止出现内存泄露的情况
    private class InnerHandler(controller: PlayController) : Handler(Looper.getMainLooper()) {
        private var controllerRef: WeakReference<PlayController> = WeakReference(controller)
        override fun handleMessage(msg: Message) {
            val controller: PlayController? = controllerRef.get()
            LogUtil.debug(TAG, "handleMessage " + msg.what + " " + controller?.cameraInfo?.displayName)
            // Messages that arrive after the controller has been collected are dropped.
            controller?.handlePlayMessage(msg.what, msg)
        }

    }

    /**
     * Called from setStopped only when the stopped session was neither STOP nor ENCRYPT.
     */
    abstract fun onStop()

    /**
     * Called on code 104 or 107 after status becomes PLAYING and width and height are stored,
     * before callbacks get onPlaySuccess.
     */
    abstract fun onPlaySuccess()
}
