/*
 * Runs remote playback of one camera's recording on a texture surface and keeps cover snapshots
 * for it in two image cache files, one suffixed "playback" and one "download". startPlayback
 * builds a RemotePlayBackManager that reports back through MyHandler. The buffering-end message
 * moves the presenter to playing and starts a timer thread that reads the player's OSD time every
 * 500 ms and posts to the handler, which updates the view and stops at the end time. The state
 * field gates each transition and is read on both the handler's thread and the timer thread.
 */
package com.hikvision.hikconnect.playback.download

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Message
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.data.device.DeviceRepository
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.piccache.HCImageCache
import com.hikvision.hikconnect.sdk.piccache.RequestManager
import com.hikvision.hikconnect.sdk.util.FileUtil
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.ezplayer.remoteplayback.RemoteFileSearch
import com.ys.ezplayer.remoteplayback.RemotePlayBackHelper
import com.ys.ezplayer.remoteplayback.RemotePlayBackManager
import java.io.File
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

/**
 * Device, camera and file search are read from PlaybackDownloadActivity at construction, and the
 * non-null assertions make construction throw if any of them is not set yet.
 */
class PlaybackPresenter(private val view: PlaybackContract.View) : BasePresenter(view), PlaybackContract.Presenter {
    private val tag = PlaybackPresenter::class.java.simpleName
    private val context: Context = LocalInfo.getInstance().context
    /**
     * Kept from the last startPlayback; a null endTime means the timer never posts
     * MESSAGE_PLAY_END.
     */
    private var startTime: Long? = 0L
    private var endTime: Long? = 0L
    /**
     * Holds one of the STATE_* constants and starts at STATE_IDLE.
     */
    private var state: Int = 0  // 播放状态
    private var osdTimer: Timer? = null
    private var osdTimerTask: TimerTask? = null
    private var playbackManager: RemotePlayBackManager? = null
    private val playbackHelper: RemotePlayBackHelper = RemotePlayBackHelper.getInstance()

    private val deviceInfo: DeviceInfoEx = PlaybackDownloadActivity.getDeviceInfo()!!
    private val cameraInfo: CameraInfoEx = PlaybackDownloadActivity.getCameraInfo()!!
    private val fileSearch: RemoteFileSearch = PlaybackDownloadActivity.getRemoteFileSearch()!!
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so messages posted
     * from the timer thread are handled there too.
     */
    private val handler: MyHandler = MyHandler()

    companion object {
        /**
         * 默认状态
         */
        const val STATE_IDLE = 0
        /**
         * 缓冲状态
         */
        const val STATE_BUFFERING = 1
        /**
         * 停止播放
         */
        const val STATE_STOP = 2
        /**
         * 播放状态
         */
        const val STATE_PLAYING = 3
        /**
         * 暂停状态
         */
        const val STATE_PAUSE = 4
        /**
         * 停止抓图状态
         */
        const val STATE_STOPSNAPSHOT = 5

        // pollFileSize checks the cover file every COPY_FILE_INTERVAL and gives up once
        // COPY_FILE_MAX_DURATION has passed since the first check, about ten checks.
        private const val COPY_FILE_MAX_DURATION = 2000L
        private const val COPY_FILE_INTERVAL = 200L

        private const val MESSAGE_OSD_TIME_CHANGE = 100
        private const val MESSAGE_PROGRESS_40 = 101
        private const val MESSAGE_PROGRESS_60 = 102
        private const val MESSAGE_PROGRESS_80 = 103
        private const val MESSAGE_BUFFERING_END = 104
        private const val MESSAGE_PLAYBACK_FAILED = 105
        private const val MESSAGE_PLAY_END = 106

    }

    /**
     * 检查封面图片
     */
    fun checkCoverFile() {
        HCImageCache.with(context)
        val destFile = RequestManager.getCacheFileNameWithSuffix(cameraInfo, "playback")
        // This size is the baseline for the first check, so a file that is already complete and
        // non-empty is copied after one 200 ms interval.
        val fileSize = FileUtil.getFileSize(destFile)
        val pollTime = System.currentTimeMillis()
        pollFileSize(destFile, fileSize, pollTime)
    }

    /**
     * 轮询文件大小
     * @param filePath String
     * @param startFileSize Long
     * @param startPollTime Long
     */
    private fun pollFileSize(filePath: String, startFileSize: Long, startPollTime: Long) {
        handler.postDelayed({
            val currentFileSize = FileUtil.getFileSize(filePath)
            LogUtil.debug(tag, "当前文件大小：" + currentFileSize.toString())
            // A non-zero size equal to the previous check's size counts as fully written; for
            // example 0 at the start, then 4096 and 4096, copies on the second check.
            if (currentFileSize > 0 && currentFileSize == startFileSize) {
                HCImageCache.with(context)
                val playbackFile = RequestManager.getCacheFileNameWithSuffix(cameraInfo, "playback")
                val outFile = File(playbackFile)
                HCImageCache.with(context)
                val destFile = RequestManager.getCacheFileNameWithSuffix(cameraInfo, "download")
                FileUtil.copyFile(outFile, File(destFile))
                // Decodes the existing playback file without capturing, and shows it as thumbnail
                // only while the state is still STATE_IDLE.
                captureSnapshot(false, state == STATE_IDLE, false)
            } else {
                val currentTime = System.currentTimeMillis()
                val checkFileLeftTime = currentTime - startPollTime
                if (checkFileLeftTime < COPY_FILE_MAX_DURATION) {
                    LogUtil.debug(tag, "循环调用")
                    // The size just read becomes the next baseline while startPollTime stays
                    // fixed, so the deadline counts from the first call; past it polling ends with
                    // no copy and no callback.
                    pollFileSize(filePath, currentFileSize, startPollTime)
                }
            }
        }, COPY_FILE_INTERVAL)
    }

    inner class MyHandler : Handler() {
        override fun handleMessage(msg: Message) {
            // OSD ticks arrive twice a second, so they are left out of the log.
            if (msg.what != MESSAGE_OSD_TIME_CHANGE) {
                LogUtil.debug(tag, "handleMessage: " + msg.what)
            }
            when (msg.what) {
                MESSAGE_OSD_TIME_CHANGE -> {
                    // The OSD time is read again here on the handler's thread rather than carried
                    // in the message.
                    val osdTime = playbackManager?.osdTime
                    if (osdTime != null) {
                        val time = osdTime.timeInMillis
                        view.setPlaybackTime(time)
                    }
                }
                MESSAGE_PROGRESS_40 -> {
                    view.setPlaybackStatus(40)
                }
                MESSAGE_PROGRESS_60 -> {
                    view.setPlaybackStatus(60)
                }
                MESSAGE_PROGRESS_80 -> {
                    view.setPlaybackStatus(80)
                }
                MESSAGE_BUFFERING_END -> {
                    // A stop during buffering sets STATE_STOP, so the late buffering-end message
                    // must not restart the timer or overwrite the stopped snapshot.
                    if (state == STATE_STOP) {
                        return
                    }
                    // Grabs the current frame into both cache files without touching the
                    // thumbnail, which is then cleared and hidden.
                    captureSnapshot(true, false, true)
                    view.showThumbnail(null)

                    view.hideThumbnail()
                    // State must be STATE_PLAYING before the timer starts, since its task does
                    // nothing in any other state.
                    state = STATE_PLAYING
                    startOsdTimer()
                }
                MESSAGE_PLAY_END -> {
                    stopPlayback()
                    view.onPlaybackStopped()
                }
                107 -> {
                }
                // the playback player reports its failure as 212, and no recording in the range as 213
                MESSAGE_PLAYBACK_FAILED, 212, 213 -> {
                    stopPlayback()
                    // msg.arg1 carries the player's error code and is passed to the view
                    // unchanged.
                    view.setDownloadState(msg.arg1)
                }
                120 -> {
                    stopPlayback()
                    view.showPlaybackError()
                }
            }
        }
    }


    override fun startPlayback(startTime: Long?, endTime: Long?) {
        LogUtil.printDebug(tag, "startPlayback: startTime=$startTime" + "   endTime=" + endTime)
        // Because STATE_BUFFERING is set before the task starts, a repeated call during start-up
        // returns here.
        if (state == STATE_BUFFERING || state == STATE_PLAYING) {
            return
        }
        if (!NetworkManager.getInstance().getCurrentInfo().isAvailable) {
            // No manager is created and the state stays unchanged, so a later call can retry.
            view.setDownloadState(400012)
            return
        }
        // Reuses the existing manager; in STATE_STOPSNAPSHOT resumePlayback changes nothing, so
        // only the thumbnail is hidden.
        if (playbackManager != null && (state == STATE_PAUSE || state == STATE_STOPSNAPSHOT)) {
            resumePlayback()
            view.hideThumbnail()
            return
        }

        state = STATE_BUFFERING
        // From STATE_IDLE or STATE_STOP a new manager is built on each call and wired to this
        // presenter's handler, the view's surface texture and the file search.
        playbackManager = RemotePlayBackManager(context, 3)
        playbackManager?.setDeviceCamera(deviceInfo, cameraInfo)
        playbackManager?.setHandler(handler)
        playbackManager?.setPlaySurface(view.getTextureView().surfaceTexture)
        playbackManager?.setRemoteFileSearch(fileSearch)
        if (deviceInfo.deviceVersion.isNullOrEmpty().not()) {
            val audioLevel = DeviceRepository.getNoiseCancellingLevel(deviceInfo.deviceVersion, cameraInfo.channelNo)
                    .local()
            playbackManager?.setNoiseCancellingLevel(audioLevel)
        }
        // A null start or end time stays a null Calendar and is passed on as such to the helper.
        var ds: Calendar? = null
        if (startTime != null) {
            ds = Calendar.getInstance()
            ds!!.setTimeInMillis(startTime)
        }

        var de: Calendar? = null
        if (endTime != null) {
            de = Calendar.getInstance()
            de!!.setTimeInMillis(endTime)
        }

        this.startTime = startTime
        this.endTime = endTime

        playbackHelper.startRemotePlayBackTask(playbackManager, null, ds, de)
        // Resets the view's progress to 0; the handler later raises it to 40, 60 and 80 as the
        // player reports.
        view.setPlaybackStatus(0)
    }

    private fun resumePlayback() {
        LogUtil.printDebug(tag, "resumePlayback")
        // Only a paused session resumes; sound is reopened along with the task.
        if (state == STATE_PAUSE) {
            state = STATE_PLAYING
            startOsdTimer()
            if (playbackManager != null) {
                playbackManager!!.openSound()
                playbackHelper.resumeRemotePlayBackTask(playbackManager)
            }
        }
    }

    override fun stopPlayback() {
        // Repeated calls return here without another snapshot or task stop; before any start the
        // state is STATE_IDLE.
        if (state == STATE_STOP || state == STATE_IDLE) {
            LogUtil.printDebug(tag, "had already stopPlayback")
            return
        }
        // The timer is stopped first so no OSD tick is posted while the last frame is captured and
        // the session torn down.
        stopOsdTimer()
        // Captures the current frame into the playback file and shows it as thumbnail, leaving the
        // download copy untouched.
        captureSnapshot(true, true, false)
        LogUtil.printDebug(tag, "stopPlayback")
        state = STATE_STOP

        playbackManager?.let { playbackHelper.stopRemotePlayBackTask(it) }
    }

    /**
     * capture takes a fresh frame from the player, otherwise the saved playback file is decoded;
     * updateThumbnail passes the result, possibly null, to the view; save2download also copies the
     * fresh frame to the download file.
     */
    fun captureSnapshot(capture: Boolean, updateThumbnail: Boolean, save2download: Boolean) {
        var tmp: File? = null
        try {
            HCImageCache.with(context)
            val facePlaybackFile = RequestManager.getCacheFileNameWithSuffix(cameraInfo, "playback")
            val playbackFile = File(facePlaybackFile)
            HCImageCache.with(context)
            val downloadPlaybackFile = RequestManager.getCacheFileNameWithSuffix(cameraInfo, "download")
            val downloadFile = File(downloadPlaybackFile)

            var bmp: Bitmap? = null
            if (capture) {
                if (playbackManager != null) {
                    // The frame goes to a ".tmp" sibling, deleted and recreated first, and is
                    // copied over the playback file only after capture reports success.
                    var tmpFile = playbackFile.path
                    tmpFile += ".tmp"
                    tmp = File(tmpFile)
                    tmp!!.delete()
                    tmp!!.createNewFile()
                    val result = playbackManager?.capture(tmp!!.path)
                    // A false result leaves bmp null for the fallback below; a null result throws
                    // here and the outer catch deletes the temporary file.
                    if (result!!) {
                        try {
                            bmp = BitmapFactory.decodeFile(tmp!!.path)

                            FileUtil.copyFile(tmp, playbackFile)
                            if (save2download) {
                                FileUtil.copyFile(tmp, downloadFile)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            tmp!!.delete()

                            // When copying fails the previous playback file is decoded instead, so
                            // the thumbnail falls back to the last saved image.
                            bmp = BitmapFactory.decodeFile(playbackFile.path)
                        }

                    }
                }
            } else if (playbackFile.exists()) {
                bmp = BitmapFactory.decodeFile(playbackFile.path)
            }

            if (bmp == null) {
                // Covers a failed capture or a missing manager by using whatever the playback file
                // already holds.
                bmp = BitmapFactory.decodeFile(playbackFile.path)
            }

            if (updateThumbnail) {
                view.showThumbnail(bmp)
            }
            if (bmp == null) {
                // A playback file that cannot be decoded, or does not exist, is removed.
                playbackFile.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            tmp?.delete()
        }

    }

    private fun startOsdTimer() {
        // Cancelling first keeps at most one timer running when it is started again.
        stopOsdTimer()
        osdTimer = Timer()
        osdTimerTask = object : TimerTask() {
            override fun run() {
                // Runs on the timer's thread every 500 ms after a 500 ms delay; a state change
                // away from playing silences it even before the timer is cancelled.
                if (state == STATE_PLAYING) {
                    val osd = if (playbackManager != null) playbackManager!!.getOSDTime() else null
                    if (osd != null) {
                        val osdTime = osd.timeInMillis
                        // For example, with endTime at 12:00:30 and an OSD time of 12:00:30.2,
                        // MESSAGE_PLAY_END is posted, followed by the usual OSD update.
                        if (endTime != null && osdTime >= endTime!!) {
                            Utils.sendWhatMessage(handler, PlaybackPresenter.MESSAGE_PLAY_END)
                        }
                    }
                    Utils.sendWhatMessage(handler, PlaybackPresenter.MESSAGE_OSD_TIME_CHANGE)
                }
            }
        }
        osdTimer?.schedule(osdTimerTask, 500, 500)
    }

    private fun stopOsdTimer() {
        // Pending OSD messages are dropped so the view gets no stale time after the timer stops.
        handler.removeMessages(MESSAGE_OSD_TIME_CHANGE)
        if (osdTimer != null) {
            osdTimer!!.cancel()
            osdTimer = null
        }
        if (osdTimerTask != null) {
            osdTimerTask!!.cancel()
            osdTimerTask = null
        }
    }
}
