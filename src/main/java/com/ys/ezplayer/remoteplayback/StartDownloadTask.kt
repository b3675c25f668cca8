package com.ys.ezplayer.remoteplayback

import com.ys.ezplayer.utils.LogHelper

/**
 * Runs on the download's playExecutor: builds the downloader for the task's range and starts it,
 * unless the download was stopped before the task ran, and registers a new download in the album.
 */
internal class StartDownloadTask(val download: MediaDownload) : Runnable {

    override fun run() {
        synchronized(download) {
            if (download.stopStatus || download.ezDownloader != null) {
                return
            }
            LogHelper.d(TAG, DownloadStartLog(this))
            download.createInitParam()
            download.setPlayerCallback()
            download.downloading = true
            download.ezDownloader!!.startDownload()
            // A new download is registered in the album at once, so it shows while it runs; a
            // resumed one (isCreate false) is already there.
            val params = download.downloadParam!!
            if (params.isCreate) {
                download.cameraInfo!!.onDownloadStartSuccess(
                    params.dstFilePath!!, params.thumbnailsPath!!, params.createTime,
                    params.startTime!!, params.stopTime!!
                )
            }
        }
    }

    companion object {
        private const val TAG = "StartDownloadTask"
    }
}
