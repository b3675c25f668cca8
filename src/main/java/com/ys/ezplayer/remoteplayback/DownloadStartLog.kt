/*
 * Builds, when invoked, a log line with the task's device, channel and current epoch milliseconds.
 */
package com.ys.ezplayer.remoteplayback

internal class DownloadStartLog(private val task: StartDownloadTask) : () -> String {

    override fun invoke(): String {
        return task.download.deviceID + "/" + task.download.channelNo + " download start time:" + System.currentTimeMillis()
    }

}
