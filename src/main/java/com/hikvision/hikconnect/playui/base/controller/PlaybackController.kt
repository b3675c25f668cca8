/*
 * Drives remote playback of recorded video for one play view, on top of the shared PlayController
 * behaviour. setStatus builds a new RemotePlayBackManager for the current PlaybackSource and wires
 * it to the handler, surface, device and camera. It then reuses or seeds the source's file search
 * and starts a task through the shared RemotePlayBackHelper, with start and end times chosen by
 * fallback. Messages posted back through the handler reach handlePlayMessage, which adjusts the
 * source's resume and pending window, posts a statusLiveData code and notifies callbacks. osdTime,
 * setCurrentTime and onStop keep the source's selected date in step with the playing position.
 */
package com.hikvision.hikconnect.playui.base.controller

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.os.Message
import androidx.annotation.MainThread
import com.google.common.base.Optional
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.playui.common.PlaybackMode
import com.hikvision.hikconnect.playui.common.source.MessagePlaySource
import com.hikvision.hikconnect.playui.common.source.PlaybackSource
import com.hikvision.hikconnect.sdk.data.device.DeviceRepository
import com.hikvision.hikconnect.sdk.piccache.HCImageCache
import com.hikvision.hikconnect.sdk.piccache.RequestManager
import com.hikvision.hikconnect.sdk.piccache.base.Strategy
import com.hikvision.hikconnect.sdk.piccache.provider.KeyProvider
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.ys.ezplayer.remoteplayback.RemoteFileSearch
import com.ys.ezplayer.remoteplayback.RemotePlayBackFile
import com.ys.ezplayer.remoteplayback.RemotePlayBackHelper
import com.ys.ezplayer.remoteplayback.RemotePlayBackManager
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.util.Calendar

class PlaybackController(playView: com.hikvision.hikconnect.playui.base.playview.PlayView) : PlayController(playView), IPlaybackController {

    /**
     * Null until the first setStatus with a status other than PAUSE, and replaced by a new manager
     * on each such call; the other members check for null or assert it with !! before use.
     */
    internal var playbackManager: RemotePlayBackManager? = null
    /**
     * Helper used for every start, pause, resume and stop of a task; it is fetched on first use.
     */
    private val playbackHelper by lazy { RemotePlayBackHelper.getInstance() }

    override val deviceSerial: String?
        get() = ""

    override fun canPlayOnMobile(): Boolean {
        val result = super.canPlayOnMobile()
        return result
    }

    /**
     * Gives -1 while no manager has been created.
     */
    override val playType: Int
        get() =  playbackManager?.playType ?: -1

    override val streamFlow: Long
        get() {
            var flow: Long = 0L
            flow = playbackManager?.streamFlow ?: 0L
            return flow
        }

    /**
     * While playing, copies the manager's on-screen time into currentTime, creating that Calendar
     * once, and marks the same day as selected on the source. The parent's value is returned in
     * every case, so when not playing nothing here changes what the parent reports.
     */
    override val osdTime: Calendar?
        get() {
            if (isPlaying) {
                val calendar = if (playbackManager == null) null else playbackManager!!.osdTime
                if (null != calendar) {
                    if (currentTime == null) {
                        currentTime = Calendar.getInstance()
                    }
                    // Only the millis are copied, so currentTime stays its own Calendar object and
                    // is not swapped for the manager's.
                    currentTime!!.timeInMillis = calendar.timeInMillis
                    (playSource as? PlaybackSource)?.setSelectedDate(calendar)
                }
            }
            return super.osdTime
        }

    override fun setCurrentTime(time: Calendar?) {
        super.setCurrentTime(time)
        (playSource as? PlaybackSource)?.setSelectedDate(time)
    }

    override fun getSurfaceTexture(): SurfaceTexture? {
        return super.getSurfaceTexture()
    }

    override fun setSurfaceTexture(surfaceTexture: SurfaceTexture?) {
        // The manager only gets a surface that differs from the stored one. The comparison must
        // come before the super call, which stores the new surface.
        if (super.getSurfaceTexture() != surfaceTexture) {
            playbackManager?.setPlaySurface(surfaceTexture)
        }
        super.setSurfaceTexture(surfaceTexture)
    }
    override val realPlayBackManager: RemotePlayBackManager?
        get() {
            return playbackManager
        }

    override fun openSound() {
        if (playbackManager == null) {
            return
        }
        // Sound opens only while the view is attached and the parent allows playback on the
        // current network. A call made before setStatus has created a manager does nothing.
        if (playView.attachState.value == true && super.canPlayOnMobile()) {
            playbackManager!!.openSound()
        }
    }

    @MainThread
    override fun setPlaybackTime(time: Calendar?){
        // Records the seek time as startTime and starts playing. startPlay reads startTime after
        // any playTime.
        startTime = time
        setPlaying(true)
    }

    override fun setStatus(status: PlayStatus) {
        // PAUSE only resumes the current manager's task. Every other status falls through and
        // builds a new manager.
        if (status == PlayStatus.PAUSE) {
            playbackHelper.resumeRemotePlayBackTask(playbackManager)
            return
        }
        var  deviceModel: DeviceModel? = (playSource as? PlaybackSource)
            ?.cameraInfo
            ?.deviceInfoEx
            ?.getExtInfo()
            ?.deviceModel
        // Cloud hosts with SD card mode post message 1000001 and return without a manager;
        // handlePlayMessage turns it into onPlayFailure(1000001).
        if (deviceModel == DeviceModel.CLOUD_HOST) {
            val playbackMode = (playSource as? PlaybackSource)?.playbackMode
            // Cloud host devices do not support playback from the SD card
            if (playbackMode == PlaybackMode.PLAY_BACK_FROM_SDCARD) {
                handler?.sendMessage(Message.obtain(handler).also {
                    it.what = 1000001
                });
                return
            }
        }
        var fileSearch: RemoteFileSearch? = null
        fileSearch = (playSource as? PlaybackSource)?.fileSearch
        // Manager type is 2 for a MessagePlaySource, 4 for a PlaybackSource in cloud mode, and 0
        // otherwise. The MessagePlaySource test runs first.
        var type: Int = 0
        if (playSource is MessagePlaySource) {
            type = 2
        } else if (playSource is PlaybackSource) {
            val playbackMode = (playSource as? PlaybackSource)?.playbackMode
            if (playbackMode === PlaybackMode.PLAY_BACK_FROM_CLOUD) {
                type = 4
            }
        }
        playbackManager = RemotePlayBackManager(context, type)
        playbackManager!!.setHandler(handler)
        playbackManager!!.setHcNetLogInfo(playView.windowCount)
        // Requires cameraInfo to be set, because the !! throws otherwise.
        playbackManager!!.setDeviceCamera(cameraInfo!!.deviceInfoEx, cameraInfo!!.cameraInfoEx)
        playbackManager!!.setPlaySurface(super.getSurfaceTexture())
        // A finished search that found record files is handed over as is. Otherwise the new
        // manager's search is limited to the source's start and stop times and stored back on the
        // source, and statusLiveData gets 1. Both casts in that branch require playSource to be a
        // PlaybackSource.
        if (fileSearch != null && fileSearch.getSearchDone() && fileSearch.hasRecordFile()) {
            playbackManager!!.setRemoteFileSearch(fileSearch)
        } else {
            if (null != playSource) {
                playbackManager!!.getRemoteFileSearch()
                    .setCurrentDay(
                        (playSource as PlaybackSource).startTime,
                        (playSource as PlaybackSource).stopTime
                    )
            }
            if (null != playSource) {
                (playSource as PlaybackSource).fileSearch = playbackManager!!.remoteFileSearch
            }
            (playSource as? PlaybackSource)?.statusLiveData?.postValue(1)
        }
        // The noise cancelling level is applied only when the camera has a non-empty key and a
        // channel number; the channel number goes in as the second argument.
        val key = cameraInfo?.cameraInfoEx?.key
        val cameraType = cameraInfo?.cameraInfoEx?.channelNo
        if (!key.isNullOrEmpty() && cameraType != null) {
            val level = DeviceRepository.getNoiseCancellingLevel(key, cameraType).local()
            playbackManager?.setNoiseCancellingLevel(level)
        }
        // Runs after the manager exists, since openSound returns early without one.
        openSound()
        // The start time falls back in order through playTime, startTime, resumeTime, then the
        // source start time. The end time uses pendingTime before stopTime. Each step assumes
        // playSource is a PlaybackSource, because the !! throws otherwise.
        playbackHelper.startRemotePlayBackTask(
            playbackManager,
            mediaId,
            (playSource as? PlaybackSource)!!.getPlayTime() ?: startTime
            ?: (playSource as? PlaybackSource)!!.resumeTime
            ?: (playSource as? PlaybackSource)!!.startTime
            , (playSource as? PlaybackSource)!!.pendingTime ?: (playSource as? PlaybackSource)!!.stopTime,
            (playSource as? PlaybackSource)?.playbackMode == PlaybackMode.PLAY_BACK_FROM_CLOUD
        )
    }

    /**
     * The selected date is taken from osdTime before the task stops, while the manager can still
     * report the position. Nothing happens if no manager was ever created.
     */
    override fun onStop() {
        if (null != playbackManager) {
            (playSource as? PlaybackSource)?.setSelectedDate(osdTime)
            playbackHelper.stopRemotePlayBackTask(playbackManager)
        }
    }

    @MainThread
    override fun resumePlayback() {
        // Acts only while PLAYING: it sets PAUSE, tells each callback, then pauses the task. A
        // later setStatus(PAUSE) resumes that same task.
        if (status != PlayStatus.PLAYING) {
            return;
        }
        status = PlayStatus.PAUSE
        for (callback in callbacks) {
            callback.onPlayPause()
        }
        if (null != playbackManager) {
            playbackHelper.pauseRemotePlayBackTask(playbackManager)
        }
    }

    @MainThread
    override fun captureBitmap(): Observable<Optional<Bitmap>> {
        // When a manager reports play status 2, a new frame is captured into the cache file.
        // Otherwise the cached image is used.
        val playStatus = if (playbackManager == null) 0 else playbackManager!!.playStatus
        if (playbackManager != null && playStatus == 2) {
            return Observable.create(ObservableOnSubscribe<Optional<Bitmap>> { emitter ->
                if (emitter.isDisposed) return@ObservableOnSubscribe
                HCImageCache.with(context)
                val cacheFile = File(
                        RequestManager.getCacheFileNameWithSuffix(
                            cameraInfo!!.cameraInfo as KeyProvider?, "playback"
                        )
                    )
                // The file is created before the capture. If the capture does not return true, the
                // file is deleted and the cache is then read with the MEMORY strategy instead of
                // DISK.
                cacheFile.createNewFile()
                val result =
                    if (playbackManager == null) null else playbackManager!!.capture(cacheFile.path)
                if (result != true) {
                    cacheFile.delete()
                }
                emitter.onNext(
                    Optional.fromNullable(
                        HCImageCache.with(context)
                            .load(cameraInfo!!.cameraInfo as KeyProvider?, "playback")
                            .setStrategy(if (result != true) Strategy.MEMORY else Strategy.DISK)
                            .load()
                    )
                )
                emitter.onComplete()
            })
        }
        // Without a live capture, emits whatever the cache holds for this camera under "playback",
        // or an absent Optional when the status is ENCRYPT. Both observables check for disposal
        // only before they start.
        return if (status != PlayStatus.ENCRYPT) {
            Observable.create(ObservableOnSubscribe<Optional<Bitmap>> { emitter ->
                if (emitter.isDisposed) return@ObservableOnSubscribe
                emitter.onNext(
                    Optional.fromNullable(
                        HCImageCache.with(context)
                            .load(cameraInfo!!.cameraInfo as KeyProvider?, "playback").load()
                    )
                )
                emitter.onComplete()
            })
        } else Observable.just(Optional.absent<Bitmap>())
    }

    override fun handlePlayMessage(windowIndex: Int, message: Message) {
        when (message.what) {
            // The parent handles message 106 first, then the source's selected date is cleared.
            106 -> {
                super.handlePlayMessage(windowIndex, message)
                (playSource as? PlaybackSource)?.setSelectedDate(null)
            }
            1000001 -> {
                for (callback in callbacks) {
                    callback.onPlayFailure(1000001)
                }
            }
            // When the source has no resumeTime yet and the manager has a current file, the play
            // window is clamped to that file. resumeTime becomes the later of the source start and
            // the file start. pendingTime becomes the earlier of (pendingTime or stopTime) and the
            // file stop. For example, a source of 08:00–10:00 and a file of 09:00–09:30 give 09:00
            // and 09:30. Status 3 is posted in every case.
            211 -> {
                var remoteFile: RemotePlayBackFile? = playbackManager!!.getRemotePlayBackFile();
                if (null != playSource) {
                    val resumeTime = (playSource as PlaybackSource).resumeTime
                    if (null == resumeTime && remoteFile != null) {
                        val fileStartTime = remoteFile.startTime
                        val startTime = (playSource as PlaybackSource).resumeTime
                            ?: (playSource as PlaybackSource).startTime
                        (playSource as PlaybackSource).resumeTime =
                            if (startTime.timeInMillis >= fileStartTime.timeInMillis) startTime else fileStartTime
                        val fileStopTime = remoteFile.stopTime
                        val stopTime = (playSource as PlaybackSource).pendingTime
                            ?: (playSource as PlaybackSource).stopTime
                        (playSource as PlaybackSource).pendingTime =
                            if (stopTime.timeInMillis <= fileStopTime.timeInMillis) stopTime else fileStopTime
                    }
                }
                (playSource as? PlaybackSource)?.statusLiveData?.postValue(3)
            }
            // Clears the play window, sets FAILURE with code 400043, then posts a status code. For
            // a non-local camera in SD card mode with no disk, it posts 5. Otherwise, a non-zero
            // arg1 calls setStopped(false) and posts 3; a zero arg1 posts 4.
            213 -> {
                (playSource as? PlaybackSource)?.resumeTime = null
                (playSource as? PlaybackSource)?.pendingTime = null
                status = PlayStatus.FAILURE
                errorCode = 400043
                for (callback in callbacks) {
                    callback.onPlayFailure(400043)
                }
                (playSource as? PlaybackSource)?.statusLiveData?.let { _it ->
                    _it.postValue(
                        if (cameraInfo != null && !cameraInfo!!.isLocal && (playSource as? PlaybackSource)?.playbackMode == PlaybackMode.PLAY_BACK_FROM_SDCARD) {
                            if (!cameraInfo!!.deviceInfoEx.hasDisk()) {
                                5
                            } else if (message.arg1 != 0) {
                                setStopped(false)
                                3
                            } else 4
                        } else if (message.arg1 != 0) {
                            setStopped(false)
                            3
                        } else 4)
                }
            }
            // The parent handles these first. arg1 102003 posts 0. arg1 380070 posts 5 when the
            // device info shows no disk and 4 otherwise, then returns before message 212 can post
            // 2. So 212 with arg1 102003 posts 0 and then 2.
            105, 212 -> {
                super.handlePlayMessage(windowIndex, message)
                if (message.arg1 == 102003) {
                    (playSource as? PlaybackSource)?.statusLiveData?.postValue(0)
                }
                if (message.arg1 == 380070) {
                    (playSource as? PlaybackSource)?.statusLiveData?.postValue(
                        if (cameraInfo?.deviceInfoEx != null && !cameraInfo?.deviceInfoEx!!.hasDisk()) {
                            5
                        } else 4
                    )
                    return;
                }
                if (message.what == 212) {
                    (playSource as? PlaybackSource)?.statusLiveData?.postValue(2)
                }
            }
            else -> super.handlePlayMessage(windowIndex, message)
        }
    }

    /**
     * Turns on position info in the manager once playback succeeds; this is skipped if no manager
     * exists.
     */
    override fun onPlaySuccess() {
        if (null != playbackManager) {
            playbackManager!!.setPosInfo(true)
        }
    }

    companion object {
        private val TAG4 = PlaybackController::class.java.simpleName
    }
}
