/*
 * Runs at most one recorded-video download at a time through a single shared MediaDownload. It
 * keeps the task's progress as an integer state and turns the downloader's handler messages into
 * PlaybackDownloadEvent posts on the default EventBus. Callers build a DownloadTaskParams with
 * createTaskParams or createTaskParamsFromImage and pass it to startDownload. The check methods
 * then report the state only for the camera or image that matches the current task. Failures found
 * inside startDownload go through the same main-looper handler, so listeners receive them the same
 * way as downloader messages.
 */
package com.hikvision.hikconnect.playback.download

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.eventbus.PlaybackDownloadEvent
import com.hikvision.hikconnect.sdk.filesmgt.Image
import com.hikvision.hikconnect.sdk.piccache.HCImageCache
import com.hikvision.hikconnect.sdk.piccache.RequestManager
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.FileUtil
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.ys.devicemgr.DeviceManager
import com.ys.ezplayer.error.PlayerException
import com.ys.ezplayer.remoteplayback.MediaDownload
import com.ys.ezplayer.remoteplayback.MediaDownload.DownloadTaskParams
import org.greenrobot.eventbus.EventBus

object MediaDownloadManager {
    /**
     * 0 : 未下载状态
     * 1 : 下载中
     * 2 : 下载完成
     * 3 : 下载停止
     */
    var state = 0
    /**
     * Declared before the init block, so it already exists when init attaches it to the
     * downloader.
     */
    private val handler: Handler = DownloadHandler()
    /**
     * Holds the last params given to startDownload, even after the download stops, so the state
     * checks and handler events keep referring to that task.
     */
    var taskParams: DownloadTaskParams? = null
        private set
    val downloader: MediaDownload

    fun startDownload(params: DownloadTaskParams) {
        // A start request while a download is running, or without camera or device info, stops the
        // downloader and queues code 400001. The handler later turns that code into state 3.
        if (isDownloading() || params.cameraInfo == null || params.deviceInfo == null) {
            stopDownload()
            handler.sendEmptyMessage(400001)
            return
        }
        // Stored before the downloader starts, so any message the downloader sends already carries
        // this task's camera serial and channel.
        taskParams = params
        downloader.setDownloadParam(params)

        if (params.cameraInfo == null) {
            stopDownload()
            handler.sendEmptyMessage(400001)
            return
        }
        LogUtil.debug(
                "MediaDownloadManager", "startTime:" + params
                .startTime + "   stopTime:" + taskParams?.stopTime
        )
        state = 1
        try {
            downloader.start()
        } catch (e: PlayerException) {
            if (FileUtil.fileExists(params.dstFilePath)) {
                FileUtil.deleteFile(params.dstFilePath)
                LogUtil.error("MediaDownloadManager", "pictureFile.delete fail")
            }
            if (FileUtil.fileExists(params.thumbnailsPath)) {
                FileUtil.deleteFile(params.thumbnailsPath)
                LogUtil.error("MediaDownloadManager", "thumbnailFile.delete fail")
            }
            stopDownload()
            handler.sendEmptyMessage(e.errorCode)
        }
    }

    fun stopDownload() {
        downloader.stop()
        // Resets to 0 at once, while a message queued just before, such as 400001, can still set 3
        // once the handler runs.
        state = 0
    }

    fun isDownloading(): Boolean {
        return state == 1
    }

    /**
     * Returns the live state only when both serial and cameraId match the task. Any other camera
     * reads as 3, the same value as a stopped download.
     */
    fun checkCameraState(deviceSerial: String, cameraId: String): Int {
        return if (taskParams?.cameraInfo?.deviceSerial == deviceSerial && taskParams?.cameraInfo?.cameraId == cameraId) {
            state
        } else {
            3
        }
    }

    fun checkImageState(image: Image): Int {
        // An Image is matched to the current task by serial, channel and destination path;
        // deviceId holds the serial and channelNo the channel number.
        return if (taskParams?.cameraInfo?.deviceSerial == image.deviceId && taskParams?.cameraInfo != null && taskParams!!.cameraInfo!!.channelNo == image.channelNo && image.bigImagePath == taskParams?.dstFilePath) {
            state
        } else {
            3
        }
    }

    /**
     * The cast below requires cameraInfo to be a CameraInfoEx. No destination path is set here.
     */
    fun createTaskParams(
        startTime: Long,
        stopTime: Long,
        deviceInfo: Any,
        cameraInfo: Any
    ): DownloadTaskParams {
        val params = DownloadTaskParams()
        params.setDeviceCamera(deviceInfo, cameraInfo)
        val localInfo = LocalInfo.getInstance()
        HCImageCache.with(localInfo.context)
        params.thumbnailsPathByPlay = RequestManager.getCacheFileNameWithSuffix(cameraInfo as CameraInfoEx, "download")
        params.startTime = startTime
        params.stopTime = stopTime
        return params
    }

    /**
     * Rebuilds params for an already saved Image, with isCreate false. The image's osdTime becomes
     * startTime and videoStartTime becomes stopTime. Returns null when the device has no camera
     * info for the image's channel.
     */
    fun createTaskParamsFromImage(image: Image): DownloadTaskParams? {
        val deviceInfoExt: DeviceInfoExt = DeviceManager.getDevice(image.deviceId).local() as DeviceInfoExt
        val ext: CameraInfoExt? = deviceInfoExt.getCameraInfoExt(image.channelNo) as CameraInfoExt?
        if (deviceInfoExt != null && ext != null) {
            val params = DownloadTaskParams()
            params.setDeviceCamera(deviceInfoExt.deviceInfoEx, ext.cameraInfoEx)
            params.isCreate = false
            params.startTime = image.osdTime
            params.stopTime = image.videoStartTime
            params.createTime = image.createdTime
            params.dstFilePath = image.bigImagePath
            params.thumbnailsPath = image.thumbnailPath
            return params
        }
        return null
    }

    init {
        downloader = MediaDownload(LocalInfo.getInstance().context)
        downloader.handler = handler
    }

    class DownloadHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            LogUtil.debug("MediaDownloadManager", "ErrorCode: " + msg.what + ", ErrorCodeSub: " + msg.arg1)
            // The event carries serial and channel only when a task with camera info has been
            // stored.
            val event: PlaybackDownloadEvent = if (taskParams?.cameraInfo != null) {
                PlaybackDownloadEvent(
                        msg.what,
                        msg.arg1,
                        taskParams!!.cameraInfo!!.deviceSerial,
                        taskParams!!.cameraInfo!!.channelNo
                )
            } else {
                PlaybackDownloadEvent(msg.what, msg.arg1)
            }
            when (msg.what) {
                // Code 125 sets state 2, marks the event completed and returns early, so the
                // shared post at the end does not send it a second time.
                125 -> {
                    state = 2
                    event.completed = true
                    EventBus.getDefault().post(event)
                    return
                }
                // These codes stop the downloader and set state 3, then fall through to the common
                // post. Any unlisted code is posted without changing state.
                400001, 126 -> {
                    downloader.stop()
                    state = 3
                }
                112 -> {
                    downloader.stop()
                    state = 3
                }
            }
            EventBus.getDefault().post(event)
        }
    }
}
