/*
 * Declares what a camera must expose: identity, channel and voice channel numbers, visibility,
 * online and share flags, stream type and video level, an optional VTM endpoint, stream conversion
 * parameters and business URL. It also declares providers of download, record and capture file
 * paths, plus callbacks for download, capture and recording results. Subclasses supply every
 * value. The one value derived here, supportCloudPlay, needs the camera to be shown and online and
 * not forced onto VTDU streaming.
 */
package com.ys.ezplayer.param

import com.ys.ezplayer.param.model.PlayConvertStreamParam

abstract class CameraParam{
    abstract val deviceSerial: String
    abstract val cameraId: String
    abstract val cameraName: String
    abstract val channelNo: Int
    abstract val isShow: Boolean
    abstract val isOnline: Boolean
    abstract val isShared: Boolean
    abstract val voiceChannelNo: Int
    /**
     * When true, supportCloudPlay is false even for a shown, online camera.
     */
    abstract val isForceStreamTypeVtdu: Boolean
    abstract fun getDownloadFilePath(startTime: Long) : Array<String>
    abstract fun getRecordFilePath(startTime: Long) : Array<String>
    abstract fun getCaptureFilePath(time: Long) : Array<String>
    abstract var videoLevel: Int
    abstract val streamType: Int
    abstract val vtmIp: String?
    abstract val vtmPort: Int?
    abstract val convertStreamParam: PlayConvertStreamParam?
    abstract val streamBizUrl: String?
    abstract fun onDownloadStartSuccess(filePath: String, thumbnailPath: String, time: Long, startTimeMillis: Long, endTimeMillis: Long)
    abstract fun onDownloadSuccess(filePath: String, thumbnailPath: String, success: Boolean)
    abstract fun onCaptureSuccess(filePath: String, thumbnailPath: String, time: Long)
    abstract fun onRecordStartSuccess(filePath: String, thumbnailPath: String, time: Long)
    abstract fun onRecordStop(filePath: String, thumbnailPath: String, success: Boolean)

    /**
     * 是否支持云播放（云存储回放、预览直播）
     */
    open val supportCloudPlay  : Boolean get() = isShow && isOnline && !isForceStreamTypeVtdu
}
