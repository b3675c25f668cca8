/*
 * Drives a live stream for one PlayView. setStatus builds a new RealPlayerManager each time it
 * runs and starts it through the shared RealPlayerHelper. Surface changes, sound and frame capture
 * are forwarded to that manager while it exists. onStop captures a cover frame before stopping the
 * task. handlePlayMessage updates the window layout on message 102. On message 120 it drops the
 * manager only when the message came from the current one.
 */
package com.hikvision.hikconnect.playui.base.controller

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.os.Message
import androidx.annotation.MainThread
import com.google.common.base.Optional
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.sdk.data.device.DeviceRepository
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.piccache.HCImageCache
import com.hikvision.hikconnect.sdk.piccache.RequestManager
import com.hikvision.hikconnect.sdk.piccache.base.Strategy
import com.ys.ezplayer.realplay.RealPlayerHelper
import com.ys.ezplayer.realplay.RealPlayerManager
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.io.File
import java.util.Calendar

class LivePlayController(playView: PlayView) : PlayController(playView), ILivePlayController {

    companion object {
        private val TAG3 = LivePlayController::class.java.simpleName
    }

    /**
     * Set on every setStatus and cleared when its own stop message arrives. It is null while no
     * player exists.
     */
    override var realPlayerManager: RealPlayerManager? = null
    /**
     * The shared helper is fetched on first use and starts and stops the live tasks.
     */
    private val realPlayerHelper by lazy { RealPlayerHelper.getInstance() }

    override val isHardDecode: Boolean
        get() {
            // Reports false (not hard decode) while no manager exists.
            return realPlayerManager?.isHard ?: false
        }

    override val playType: Int
        get() {
            return realPlayerManager?.playType ?: -1
        }

    override val streamFlow: Long
        get() {
            realPlayerManager?.let {
                return it.streamFlow
            }
            return 0
        }

    /**
     * While playing, this copies the player's OSD time into the shared currentTime, creating that
     * object once, and then returns the base value. When not playing, or when the player has no
     * time, currentTime is left unchanged.
     */
    override val osdTime: Calendar?
        get() {
            if (isPlaying) {
                realPlayerManager?.osdTime?.let {
                    if (currentTime == null) {
                        currentTime = Calendar.getInstance()
                    }
                    currentTime!!.timeInMillis = it.timeInMillis
                }
            }
            return super.osdTime
        }

    override fun setCurrentTime(time: Calendar?) {
        super.setCurrentTime(time)
    }

    override fun getSurfaceTexture(): SurfaceTexture? {
        return super.getSurfaceTexture()
    }

    override fun setSurfaceTexture(surfaceTexture: SurfaceTexture?) {
        // The surface is pushed to the player only when it differs from the stored one. The base
        // class stores the new value either way.
        if (super.getSurfaceTexture() != surfaceTexture) {
            realPlayerManager?.playSurface = surfaceTexture
        }
        super.setSurfaceTexture(surfaceTexture)
    }

    override fun canPlayOnMobile(): Boolean {
        return super.canPlayOnMobile()
    }

    override fun openSound() {
        if (realPlayerManager == null) {
            return
        }
        // Sound opens only when attachState is exactly true (null counts as detached) and the base
        // class allows playing on mobile.
        if (playView.attachState.value == true && super.canPlayOnMobile()) {
            realPlayerManager!!.openSound()
        }
    }

    override fun setStatus(status: PlayStatus) {
        // This throws if no camera info is set.
        val playDeviceCameraInfo = cameraInfo!!
        // Local cameras are always treated as single-channel. Otherwise the flag is true only when
        // supportFishEye equals 1, and the cast assumes the device info is a DeviceInfoEx.
        val singleChannel =
            if (playDeviceCameraInfo.isLocal) true else (playDeviceCameraInfo.deviceInfo as DeviceInfoEx).deviceSupport.supportFishEye == 1
        realPlayerManager = RealPlayerManager(context, singleChannel)
        realPlayerManager!!.let { player ->
            player.setHandler(handler)
            player.setHcNetLogInfo(playView.windowCount)
            player.setDeviceCamera(
                playDeviceCameraInfo.deviceInfoEx,
                playDeviceCameraInfo.cameraInfoEx
            )
            // This hands over the surface stored by the base class, because a texture set before
            // this manager existed was never forwarded to it.
            player.playSurface = super.getSurfaceTexture()
            playDeviceCameraInfo.cameraInfoEx?.let {
                val deviceSerial = it.key
                val channelNo = it.channelNo
                if (!deviceSerial.isNullOrEmpty() && channelNo != null) {
                    // The noise-cancelling level is read from local storage only when both the
                    // serial and the channel number are known.
                    val level = DeviceRepository.getNoiseCancellingLevel(
                        deviceSerial,
                        channelNo
                    ).local()
                    realPlayerManager?.setNoiseCancellingLevel(level)
                }
            }
            // Sound is opened before the task starts. openSound repeats its own attach and mobile
            // checks.
            openSound()
            realPlayerHelper.startRealPlayTask(realPlayerManager, mediaId)
        }
    }

    @SuppressLint("CheckResult")
    override fun onStop() {
        // Observable.create runs its block synchronously on subscribe, so the cover frame is taken
        // before the stop below. On error the view's cover is left unchanged.
        captureBitmap().subscribe(
            Consumer {
                playView.setPlayCover(it.orNull())
            },
            Consumer { _ -> }
        )
        realPlayerManager?.let {
            realPlayerHelper.stopRealPlayTask(it, 1)
        }
    }

    @MainThread
    override fun captureBitmap(): Observable<Optional<Bitmap>> {
        // There are three cases. A manager with playStatus 2 gets a fresh capture. An ENCRYPT
        // status yields absent without touching the cache. Any other state loads the cached image
        // for the camera.
        val observable: Observable<Optional<Bitmap>> = when {
            // play status 2: the stream is currently playing, so a fresh frame can be captured
            realPlayerManager != null
                    && realPlayerManager!!.playStatus == 2 ->
                Observable.create<Optional<Bitmap>> {
                    if (it.isDisposed) {
                        return@create
                    }
                    HCImageCache.with(context)
                    val cachePath = RequestManager.getCacheFileName(cameraInfo!!.cameraInfo)
                    val image = File(cachePath)
                    // The file is created before capture and deleted if capture does not return
                    // true, so a failed capture leaves no file behind.
                    image.createNewFile()
                    val ret = realPlayerManager?.capture(image.path)
                    if (ret != true) {
                        image.delete()
                    }
                    // After a successful capture the new file is read from disk. After a failure
                    // the memory cache is used, which may hold an older frame or nothing, in which
                    // case the result is absent.
                    val bitmap = HCImageCache.with(context)
                        .loadByKey(cameraInfo!!.cameraInfo)
                        .withStrategy(if (ret == true) Strategy.DISK else Strategy.MEMORY)
                        .load()
                    it.onNext(Optional.fromNullable(bitmap))
                    it.onComplete()
                }
            status == PlayStatus.ENCRYPT ->
                Observable.just(Optional.absent())
            else -> Observable.create<Optional<Bitmap>> {
                if (it.isDisposed) {
                    return@create
                }
                val bitmap = HCImageCache.with(context)
                    .loadByKey(cameraInfo!!.cameraInfo)
                    .load()
                it.onNext(Optional.fromNullable(bitmap))
                it.onComplete()
            }
        }
        return observable
    }

    override fun handlePlayMessage(msgId: Int, msg: Message) {
        when (msg.what) {
            // play window changed
            102 -> {
                // The player receives the new window layout before the base class handles the
                // message.
                realPlayerManager?.setPlayModeAndWindow(
                    playView.windowCount,
                    playView.playWindowCount
                )
                super.handlePlayMessage(msgId, msg)
            }
            // play already stopped
            120 -> {
                super.handlePlayMessage(msgId, msg)
                // This is an identity check. A stop message from an older, already replaced
                // manager leaves the current manager alone.
                if (msg.obj === realPlayerManager) {
                    realPlayerManager = null
                    stopPlay()
                }
            }
            else -> {
                super.handlePlayMessage(msgId, msg)
            }
        }
    }

    override fun onPlaySuccess() {
        // Position info is enabled on the player once playback succeeds.
        realPlayerManager?.setPosInfo(true)
    }

    override val deviceSerial: String?
        get() {
            return ""
        }
}
