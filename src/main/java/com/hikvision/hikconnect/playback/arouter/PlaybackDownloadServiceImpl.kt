/*
 * Adapts the routed PlaybackDownloadService interface onto MediaDownloadManager, with each method
 * forwarding straight to a manager call and the class keeping no state of its own.
 */
package com.hikvision.hikconnect.playback.arouter

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.playback.download.MediaDownloadManager
import com.hikvision.hikconnect.sdk.arouter.PlaybackDownloadService
import com.hikvision.hikconnect.sdk.filesmgt.Image

/**
 * 回放下载服务实现
 * 
 * 本实现类提供了与 MediaDownloadManager 之间的接口适配。
 */
@Route(path = "/playback/download")
class PlaybackDownloadServiceImpl : PlaybackDownloadService {

    override fun getDownloadState(image: Image): Int {
        return MediaDownloadManager.checkImageState(image)
    }

    override fun getDownloadProgress(deviceSerial: String, channelKey: String): Int {
        return MediaDownloadManager.checkCameraState(deviceSerial, channelKey)
    }

    /**
     * Reports MediaDownloadManager.state as read at the moment of the call.
     */
    override val downloadingCount: Int
        get() = MediaDownloadManager.state

    override fun startImageDownload(image: Image) {
        // An image for which createTaskParamsFromImage yields null is skipped: no task starts and
        // nothing is reported back.
        val downloadTaskParams = MediaDownloadManager.createTaskParamsFromImage(image)
        if (downloadTaskParams != null) {
            MediaDownloadManager.startDownload(downloadTaskParams)
        }
    }

    override fun cancelAllDownloads() {
        MediaDownloadManager.stopDownload()
    }

    override fun init(context: Context?) {
        // 无需额外初始化
    }
}
