/*
 * Drives live playback of one camera into a TextureView. setLoading checks the device, wakes a
 * solar camera by polling it if needed, and then startRealPlay builds a RealPlayerManager and
 * hands it to RealPlayerHelper. The player reports back as Message codes on InnerHandler.
 * InnerHandler updates playStatus and notifies the LivePlayControllerCallback listeners, or passes
 * unknown codes to the registered ComponentControllers, newest first. The SurfaceTexture is
 * tracked through the TextureView listener and pushed into the current player, and captureBitmap
 * produces cover images on a worker pool and delivers them on the main looper.
 */
package com.hikvision.hikconnect.liveplay.base.controller

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.TextureView
import androidx.annotation.MainThread
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.base.core.PlayStatus
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.common.LivePlayConfig
import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.data.device.DeviceRepository
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.piccache.HCImageCache
import com.hikvision.hikconnect.sdk.piccache.RequestManager
import com.hikvision.hikconnect.sdk.piccache.base.Strategy
import com.hikvision.hikconnect.sdk.pre.http.api.DeviceApi
import com.hikvision.hikconnect.sdk.pre.http.bean.device.TransmissionResp
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.ThreadManager
import com.ys.ezplayer.realplay.RealPlayerHelper
import com.ys.ezplayer.realplay.RealPlayerManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref

class LivePlayController(private var livePlayView: LivePlayView) : TextureView.SurfaceTextureListener, ILivePlayController {

    /**
     * Retrofit service used only for the consumption-mode query sent while waking a solar camera
     * in setLoading.
     */
    private val deviceApi: DeviceApi = RetrofitFactory.getDomainRetrofit().create(DeviceApi::class.java)
    /**
     * Starts at STOP. setLoading moves it to LOADING, InnerHandler sets PLAYING, ENCRYPT or
     * LOADING, and setFullScreen sets STOP, though it keeps ENCRYPT unless stopForFunctionPage is
     * true.
     */
    private var playStatus: PlayStatus = PlayStatus.STOP
    private val context = LocalInfo.getInstance().context
    /**
     * Bound to the main looper, so every player message and every captureBitmap result is handled
     * on the main thread.
     */
    override val handler: Handler by lazy { InnerHandler(this) }
    private val realPlayerHelper: RealPlayerHelper by lazy { RealPlayerHelper.getInstance() }
    private val componentControllers = ArrayList<ComponentController>()
    private val callbacks = ArrayList<LivePlayControllerCallback>()
    private val surfaceChangeListeners = ArrayList<ILivePlayController.OnSurfaceChangeListener>()
    /**
     * Pending wake-up poll. Its overridden cancel also cancels the Timer that runs it, so
     * cancelling through this field ends the timer thread too.
     */
    private var wakeUpTimer: TimerTask? = null

    // 播放分辨率
    private var playWidth = 0
    /**
     * playWidth and playHeight are set from arg1 and arg2 of a play-success message and stay 0
     * until the first success.
     */
    private var playHeight = 0

    /**
     * Null until startRealPlay runs. It is replaced on each start and cleared when message 120
     * reports that this same instance has stopped.
     */
    override var realPlayerManager: RealPlayerManager? = null
        private set

    /**
     * Records whether the current load was triggered by the user; it is passed on to
     * onPasswordRequired.
     */
    private var manualPlay = false
    /**
     * Stored by setSerial and passed unchanged to startRealPlayTask.
     */
    private var streamUrl: String? = null
    override var surfaceTexture: SurfaceTexture? = null
        private set

    init {
        // Picks up a surface that already exists. If there is none yet, onSurfaceTextureAvailable
        // delivers it later.
        updateSurface(livePlayView.playView?.surfaceTexture)
        livePlayView.playView?.surfaceTextureListener = this
    }

    override fun getStatus(): PlayStatus {
        return playStatus
    }

    override fun isRecording(): Boolean {
        // Reads the same LocalInfo flag that setAudioEnabled writes, so the value is shared by all
        // controllers and outlives each player.
        return LocalInfo.getInstance().isEnabled
    }

    override fun setAudioEnabled(enabled: Boolean) {
        // The flag is stored before the player is touched, so a player created later gets the same
        // sound state through release().
        LocalInfo.getInstance().isEnabled = enabled
        realPlayerManager?.setSoundOpen(enabled)
        if (enabled) {
            realPlayerManager?.openSound()
            callbacks.forEach { it.onSoundOpened() }
        } else {
            realPlayerManager?.closeSound()
            callbacks.forEach { it.onSoundClosed() }
        }
    }

    override fun isCapturing(): Boolean {
        return realPlayerManager?.isHard ?: false
    }

    override val view: BaseContract.View
        get() = livePlayView

    override val deviceCameraInfo: LivePlayDeviceCameraInfo?
        get() = livePlayView.deviceCameraInfo

    override fun getSerial(): String? {
        return ""
    }

    override fun setSerial(serial: String?) {
        streamUrl = serial
    }

    override val videoWidth: Int
        get() = playWidth

    override val videoHeight: Int
        get() = playHeight

    override val playView: TextureView?
        get() = livePlayView.playView

    // 更新SurfaceTexture，并通知监听器
    private fun updateSurface(surfaceTexture: SurfaceTexture?) {
        // Acts only on a real change, so a repeated callback with the same texture neither resets
        // the player nor notifies listeners again. For example, onSurfaceTextureDestroyed leads to
        // listeners receiving (old texture, null).
        if (this.surfaceTexture != surfaceTexture) {
            realPlayerManager?.setPlaySurface(surfaceTexture)
            val oldSurfaceTexture = this.surfaceTexture
            this.surfaceTexture = surfaceTexture
            for (listener in surfaceChangeListeners) {
                listener.onSurfaceTextureChanged(oldSurfaceTexture, surfaceTexture)
            }
        }
    }

    override fun attachPlayView(livePlayView: LivePlayView) {
        // The old view's listener is removed first, so texture events from the old view cannot
        // overwrite the new view's surface.
        if (this.livePlayView != livePlayView) {
            val playView = this.livePlayView.playView
            playView?.surfaceTextureListener = null
            this.livePlayView = livePlayView
            updateSurface(livePlayView.playView?.surfaceTexture)
            livePlayView.playView?.surfaceTextureListener = this
            // Gives the newly attached view a cover image, taken from the live stream or from the
            // cache.
            captureBitmap { bitmap -> livePlayView.setPlayCover(bitmap) }
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
    }

    /**
     * {@inheritDoc}
     */
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
    }

    /**
     * {@inheritDoc}
     */
    override fun onSurfaceTextureAvailable(s: SurfaceTexture?, width: Int, height: Int) {
        updateSurface(s)
    }

    /**
     * {@inheritDoc}
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
        updateSurface(null)
        // Returning true lets the TextureView release the SurfaceTexture itself. The controller
        // has already dropped its reference through updateSurface(null).
        return true
    }

    // 初始化播放器
    private fun initPlayer() {
        // A new player is built for each start. The !! requires deviceCameraInfo to be set, and
        // setLoading returns early when it is null.
        realPlayerManager = RealPlayerManager(context, livePlayView.deviceCameraInfo!!.isSupportFishEye())
        // Passing the handler makes the player post its status messages into InnerHandler.
        realPlayerManager!!.handler = handler
        realPlayerManager!!.setHcNetLogInfo(livePlayView.windowCount)
        realPlayerManager!!.setDeviceCamera(livePlayView.deviceCameraInfo!!.deviceInfoEx, livePlayView.deviceCameraInfo!!.cameraInfoEx)
        realPlayerManager!!.setPlaySurface(surfaceTexture)
        // release() does not free the player here. It applies the current sound setting to the new
        // manager.
        release()
        if (!LivePlayConfig.isEnabled) {
            // keepScreenCount is shared by all instances. The first player to start turns
            // keep-screen-on on, and later ones only increment the count; setFullScreen decrements
            // it.
            if (keepScreenCount == 0) {
                livePlayView.setKeepScreenOn(true)
                LogUtil.debug(LOG_TAG, "keepScreenOn")
            }
            keepScreenCount++
        }
    }

    override fun release() {
        if (realPlayerManager == null) {
            return
        }
        // Sound is opened only when the view is not floating, is active, and the stored audio flag
        // is on; otherwise setSoundOpen(false) is applied.
        val active = !livePlayView.floatMode && livePlayView.active && isRecording()
        realPlayerManager!!.setSoundOpen(active)
        if (active) {
            realPlayerManager?.openSound()
        }
    }

    /**
     * 告诉controller当前需要进入加载状态
     *
     * @param manualPlay true 这次加载由用户主动触发
     */
    @MainThread
    override fun setLoading(manualPlay: Boolean) {
        // Re-entry guard: nothing happens while loading or playing. An ENCRYPT state is retried
        // only when the user triggers the load, for example after entering a password.
        if (playStatus == PlayStatus.LOADING
                || playStatus == PlayStatus.PLAYING
                || (!manualPlay && playStatus == PlayStatus.ENCRYPT)
        ) {
            return
        }
        if (livePlayView.deviceCameraInfo == null
                || !livePlayView.deviceCameraInfo!!.isRecordSupported()) {
            // The failure is posted rather than sent to callbacks directly, so it goes through the
            // 105 branch of InnerHandler on the main looper. That code is neither 330001 nor
            // 330002, so callbacks get onPlayFailure with it and playStatus is left unchanged.
            handler.obtainMessage(105, 102003, 0).sendToTarget()
            return
        }
        if (livePlayView.deviceCameraInfo?.cameraInfo?.isOnline != true) {
            handler.obtainMessage(105, 400042, 0).sendToTarget()
            return
        }
        // The status is set before the callbacks run, so a callback that calls getStatus sees
        // LOADING.
        playStatus = PlayStatus.LOADING
        this.manualPlay = manualPlay
        for (callback in callbacks) {
            callback.onPlayLoading()
        }
        val deviceCameraInfo = livePlayView.deviceCameraInfo
        val iDeviceInfo = deviceCameraInfo?.deviceInfo
        // Solar camera path: instead of starting at once, the device is polled until it answers
        // with resultCode 0, and only then does playback start.
        if (iDeviceInfo is DeviceInfoEx && iDeviceInfo.extInfo.isSolarIPC()) {
            val ext = iDeviceInfo.extInfo
            for (callback in callbacks) {
                callback.onWakingUp()
            }
            val queryConsumptionModeObservable =
                Observable.fromCallable(Callable<TransmissionResp> {
                    deviceApi.isapi(ext.deviceSerial, 19713,
                        "GET /ISAPI/System/consumptionMode?format=json\r\n").execute() as TransmissionResp
                })
            // 剩余查询次数，每5秒查询一次
            val ti = Ref.IntRef()
            ti.element = 6
            val timer = Timer()
            val timerTask = object : TimerTask() {
                override fun cancel(): Boolean {
                    timer.cancel()
                    return super.cancel()
                }

                override fun run() {
                    // Trace: the count starts at 6. The ticks at 0, 5, 10, 15, 20 and 25 s
                    // decrement it from 6 down to 0 and each sends a query; the tick that reaches
                    // 0 is the last. The tick at 30 s reads 0 and cancels, so at most six queries
                    // are sent.
                    if (ti.element-- == 0) {
                        wakeUpTimer?.cancel()
                    } else {
                        // Captured for each tick, so a late response still knows whether it
                        // belonged to the final query.
                        val isLastQuery = ti.element == 0
                        queryConsumptionModeObservable
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : DefaultObserver<Any>() {
                                override fun onNext(o: Any) {
                                    // The cast holds because the observable only emits
                                    // TransmissionResp.
                                    if ((o as TransmissionResp).resultCode == 0) {
                                        // The timer is cancelled first so no further ticks query
                                        // after a success. Because of observeOn, startRealPlay
                                        // then runs on the main thread.
                                        wakeUpTimer?.cancel()
                                        for (callback in callbacks) {
                                            callback.onWakeupSuccess()
                                        }
                                        startRealPlay()
                                    } else {
                                        // isLastQuery is only true for the last query, so
                                        // failure is reported once, after every
                                        // attempt is used up. A non-zero result on an earlier
                                        // query just waits for the next tick.
                                        if (isLastQuery) {
                                            for (callback in callbacks) {
                                                callback.onWakeupFailed()
                                                callback.onPlayFailure(0)
                                            }
                                        }
                                    }
                                }

                                // A network error on an earlier query is ignored in the same way
                                // as a non-zero result; only the last query reports failure.
                                override fun onError(e: Throwable) {
                                    if (isLastQuery) {
                                        for (callback in callbacks) {
                                            callback.onWakeupFailed()
                                            callback.onPlayFailure(0)
                                        }
                                    }
                                }

                                override fun onComplete() {}
                            })
                    }
                }
            }
            wakeUpTimer = timerTask
            // The first query runs at once, and later ones run every 5000 ms. Cancelling the task
            // stops further runs and also cancels its Timer thread.
            timer.scheduleAtFixedRate(timerTask, 0, 5000)
        } else {
            startRealPlay()
        }
    }

    private fun startRealPlay() {
        // initPlayer must run first, because it creates the manager that the noise level and the
        // start task both use.
        initPlayer()

        //恢复噪音抑制配置
        val key = livePlayView.deviceCameraInfo?.cameraInfoEx?.key
        val cameraId = livePlayView.deviceCameraInfo?.cameraInfoEx?.channelNo
        // The noise-cancelling level is restored only when the key is non-empty and a channel
        // number is present.
        if (!key.isNullOrEmpty() && cameraId != null) {
            val noiseCancellingRatio = DeviceRepository.getNoiseCancellingLevel(key, cameraId).local()
            realPlayerManager?.setNoiseCancellingLevel(noiseCancellingRatio)
        }

        realPlayerHelper.startRealPlayTask(realPlayerManager, streamUrl)
    }

    override fun startPlay() {
        // Stops any pending wake-up polling before playback is stopped.
        wakeUpTimer?.cancel()
        wakeUpTimer = null
        // Passing false keeps an ENCRYPT status while the player stops.
        setFullScreen(false)
    }

    @MainThread
    override fun setFullScreen(stopForFunctionPage: Boolean) {
        // A stopped controller returns at once, before capturing a cover, notifying callbacks or
        // changing the screen count.
        if (playStatus == PlayStatus.STOP) {
            return
        }
        // The cover is requested before the stop is issued to the player.
        captureBitmap { bitmap -> livePlayView.setPlayCover(bitmap) }
        // Example: ENCRYPT with stopForFunctionPage false stays ENCRYPT, so a later
        // setLoading(false) still returns until a manual retry. Every other status becomes STOP.
        if (stopForFunctionPage || playStatus != PlayStatus.ENCRYPT) {
            playStatus = PlayStatus.STOP
        }
        for (callback in callbacks) {
            callback.onPlayStop()
        }
        // The stop and the screen-count update happen only when a player exists. Completion of the
        // stop arrives later as message 120.
        realPlayerManager?.let { manager ->
            realPlayerHelper.stopRealPlayTask(manager, 1)

            //熄屏的处理
            if (!LivePlayConfig.isEnabled) {
                keepScreenCount--
                if (keepScreenCount == 0) {
                    livePlayView.setKeepScreenOn(false)
                    LogUtil.debug(LOG_TAG, "keepScreenOff")
                }
            }
        }
    }

    @MainThread
    override fun captureBitmap(onCaptured: ((Bitmap?) -> Unit)?) {
        val bitmap: Ref.ObjectRef<Bitmap?> = Ref.ObjectRef()
        bitmap.element = null

        // There are three paths: while playing, grab a live frame and read it back from the cache;
        // otherwise, unless encrypted, read only what is cached; when encrypted, return null at
        // once.
        if (isPlaying()) {
            //总的来说分为两个步骤：现场截取+缓存→获取bitmap
            //现场截取+缓存
            ThreadManager.getDownloadPool().execute(Runnable {
                HCImageCache.with(context)
                // The file name comes from the camera info, the same object used as the cache key
                // when the image is loaded below.
                val cacheFile = File(RequestManager.getCacheFileName(livePlayView.deviceCameraInfo!!.cameraInfo))
                cacheFile.createNewFile()
                val result = realPlayerManager?.capture(cacheFile.path)
                // A failed capture leaves an empty file, which is deleted so that the load below
                // falls back to the memory strategy.
                if (result != true) {
                    cacheFile.delete()
                }

                //获取bitmap
                bitmap.element = HCImageCache.with(context).loadByKey(livePlayView.deviceCameraInfo!!.cameraInfo)
                    .apply { withStrategy(if (result != true) Strategy.MEMORY else Strategy.DISK) }.load() //为true的话缓存到磁盘了，为false的话缓存到内存了

                //最后把bitmap传递出去
                handler.post(Runnable { onCaptured?.invoke(bitmap.element) })
            })


        } else if (bitmap.element == null && playStatus != PlayStatus.ENCRYPT) {
            //总的来说分为两个步骤：获取bitmap
            //获取bitmap
            ThreadManager.getDownloadPool().execute(Runnable {
                // No new frame is taken here. Whatever the cache holds for this camera is loaded
                // on the pool and posted to the main looper.
                bitmap.element = HCImageCache.with(context).loadByKey(livePlayView.deviceCameraInfo!!.cameraInfo).load()

                //最后把bitmap传递出去
                handler.post(Runnable { onCaptured?.invoke(bitmap.element) })
            })

        } else {
            // Encrypted case: the callback runs synchronously on the caller's thread with null.
            onCaptured?.invoke(bitmap.element)
        }
    }

    override fun addCallback(callback: LivePlayControllerCallback) {
        // There is no duplicate check, so a callback added twice is notified twice.
        callbacks.add(callback)
    }

    override fun removeCallback(callback: LivePlayControllerCallback) {
        // Removes one occurrence.
        callbacks.remove(callback)
    }

    override fun addComponent(component: ComponentController) {
        // Keys are compared by identity. The newest registered component with the same key is
        // passed to the new component's onAttached.
        val parent = componentControllers
            .lastOrNull { it.component!!.getComponentKey() === component.component!!.getComponentKey() }
        parent?.let { component.onAttached(it) }
        componentControllers.add(component)
    }

    override fun removeComponent(component: ComponentController) {
        // After removal, the newest remaining component with the same key receives onAttached with
        // the removed component.
        componentControllers.remove(component)
        val parent = componentControllers
            .lastOrNull { it.component!!.getComponentKey() === component.component!!.getComponentKey() }
        parent?.onAttached(component)
    }

    override fun <T : ComponentController?> getComponent(componentKey: ComponentKey): T? {
        @Suppress("UNCHECKED_CAST")
        return componentControllers
            .lastOrNull { it.component?.getComponentKey() === componentKey } as T?
    }

    /**
     * 设置播放窗口大小变化接受者
     */
    override fun addSurfaceChangeListener(l: ILivePlayController.OnSurfaceChangeListener) {
        surfaceChangeListeners.add(l)
    }

    /**
     * 删除播放窗口大小变化接受者
     */
    override fun removeSurfaceChangeListener(l: ILivePlayController.OnSurfaceChangeListener) {
        surfaceChangeListeners.remove(l)
    }

    private class InnerHandler(controller: LivePlayController) : Handler(Looper.getMainLooper()) {
        /**
         * A weak reference, so queued messages do not keep the controller alive; once it is
         * collected, messages are dropped.
         */
        private val controllerRef = WeakReference(controller)

        override fun handleMessage(msg: Message) {
            val controller = controllerRef.get()
            if (controller != null) {
                LogUtil.debug(LOG_TAG, "handleMessage ${msg.what} ${controller.livePlayView.deviceCameraInfo?.getDisplayName()}")
                when (msg.what) {
                    // 播放成功
                    107, 104 -> {
                        // 107 and 104 are both treated as success, with arg1 and arg2 carrying the
                        // video size.
                        controller.playStatus = PlayStatus.PLAYING
                        controller.playWidth = msg.arg1
                        controller.playHeight = msg.arg2
                        // Position info is enabled only after the stream is playing.
                        controller.realPlayerManager?.setPosInfo(true)
                        LogUtil.debug(LOG_TAG, "play ok w=" + controller.playWidth + " h=" + controller.playHeight)
                        for (c in controller.callbacks) {
                            c.onPlaySuccess()
                        }
                    }
                    // Code 112 asks for a password with false as the first argument, whereas the
                    // 105 path below passes true.
                    112 -> {
                        controller.playStatus = PlayStatus.ENCRYPT
                        for (c: LivePlayControllerCallback in controller.callbacks) {
                            c.onPasswordRequired(false, controller.manualPlay)
                        }
                    }
                    // 播放失败
                    105 -> if (msg.arg1 == 330001
                        || msg.arg1 == 330002) { //加密
                        controller.playStatus = PlayStatus.ENCRYPT
                        for (c: LivePlayControllerCallback in controller.callbacks) {
                            c.onPasswordRequired(true, controller.manualPlay)
                        }
                    } else {
                        for (c: LivePlayControllerCallback in controller.callbacks) {
                            c.onPlayFailure(msg.arg1)
                        }
                    }
                    // Ignored once isPlaying() is true, so a late progress message does not move
                    // the status back to LOADING.
                    103 -> if (!controller.isPlaying()) {
                        controller.playStatus = PlayStatus.LOADING
                        for (c: LivePlayControllerCallback in controller.callbacks) {
                            c.onLoadingProgress(75)
                        }
                    }
                    102 -> {
                        controller.playStatus = PlayStatus.LOADING
                        // This step also applies the window layout to the player before reporting
                        // 50 percent.
                        controller.realPlayerManager?.setPlayModeAndWindow(controller.livePlayView.windowCount, controller.livePlayView.playWindowCount)
                        for (c: LivePlayControllerCallback in controller.callbacks) {
                            c.onLoadingProgress(50)
                        }
                    }
                    101 -> {
                        controller.playStatus = PlayStatus.LOADING
                        // The first progress step refreshes the cover image and repeats
                        // onPlayLoading before reporting 25 percent.
                        controller.captureBitmap { bitmap -> controller.livePlayView.setPlayCover(bitmap) }
                        for (c: LivePlayControllerCallback in controller.callbacks) {
                            c.onPlayLoading()
                            c.onLoadingProgress(25)
                        }
                    }
                    // 播放器停止完成
                    120 -> if (msg.obj === controller.realPlayerManager) {
                        // Only the stop completion of the current manager counts; one from an
                        // earlier player is ignored. startPlay then cancels any wake-up timer, and
                        // setFullScreen returns at once while the status is STOP.
                        controller.realPlayerManager = null
                        controller.startPlay()
                    }
                    113 -> {
                        for (c: LivePlayControllerCallback in controller.callbacks) {
                            c.onPlayRecovering()
                        }
                    }
                    else -> {
                        // Walks the components from newest to oldest; the first one whose
                        // handleMessage returns true consumes the message.
                        val iterator = controller.componentControllers.listIterator(controller.componentControllers.size)
                        while (iterator.hasPrevious()) {
                            if (iterator.previous().handleMessage(msg.what, msg)) {
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        private val LOG_TAG = LivePlayController::class.simpleName
        // 保持屏幕常亮的播放计数
        private var keepScreenCount = 0
    }
}
