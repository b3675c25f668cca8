/*
 * Adapts a camera record to the player's camera parameters. convert casts the model to
 * CameraInfoEx and wraps it in an anonymous CameraParam whose getters read the record on each
 * access rather than copying values. The player also calls back into it to build file paths for
 * downloads, recordings and captures, and to record their results in the local database and media
 * scanner. A download is inserted when it starts and is then either marked local or deleted when
 * it ends; a recording is inserted when it starts and deleted if its stop fails.
 */
package com.hikvision.hikconnect.player

import android.content.Context
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.util.DatabaseUtil
import com.hikvision.hikconnect.sdk.util.GenerateFilePath
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.MediaScanner
import com.ys.ezplayer.param.CameraParam
import com.ys.ezplayer.param.converter.ParamConverter
import com.ys.ezplayer.param.model.PlayConvertStreamParam
import java.util.Calendar

class CameraInfoConvertor : ParamConverter<Any, CameraParam> {

    /**
     * The application context is taken once, when the convertor is created; every database and
     * media-scanner call uses it.
     */
    private val context: Context = LocalInfo.getInstance().context

    override fun convert(model: Any): CameraParam {
        // Any model that is not a CameraInfoEx makes this cast throw ClassCastException.
        val cameraInfo = model as CameraInfoEx
        return object : CameraParam() {
            override val cameraId: String get() {
                // the cloud's id of the camera (the cloud names it so when its video level is set); a LAN channel has none
                return cameraInfo.cameraInfoExt?.cameraInfo?.cameraId ?: cameraInfo.uniqueKey
            }

            override val deviceSerial: String get() {
                // A null key becomes an empty serial.
                return cameraInfo.key ?: ""
            }

            override val channelNo: Int get() {
                return cameraInfo.channelNo
            }

            override val cameraName: String get() {
                return cameraInfo.cameraName
            }

            override var videoLevel: Int
                get() {
                return cameraInfo.videoLevel
                }
                set(value) {
                // Writes the level to the record and to its extension's camera info, then saves
                // that camera info; if the extension or its camera info is null, only the record
                // changes.
                cameraInfo.setVideoLevel(value)
                cameraInfo.cameraInfoExt?.cameraInfo?.videoLevel = value
                cameraInfo.cameraInfoExt?.cameraInfo?.save()
            }

            override val streamType: Int get() {
                return cameraInfo.streamType2
            }

            override val voiceChannelNo: Int get() {
                // Taken from effectiveChannel rather than channelNo.
                return cameraInfo.effectiveChannel
            }

            override val streamBizUrl: String? get() {
                return cameraInfo.streamBizUrl
            }

            override val vtmIp: String? get() {
                return cameraInfo.vtmInfo2?.externalIp
            }

            override val vtmPort: Int? get() {
                return cameraInfo.vtmInfo2?.port
            }

            override val isForceStreamTypeVtdu: Boolean get() {
                return cameraInfo.isForceVtdu
            }

            override val isShared: Boolean get() {
                return cameraInfo.isShared2
            }

            override val isShow: Boolean get() {
                return cameraInfo.isShow
            }

            override val isOnline: Boolean get() {
                return cameraInfo.isOnline
            }

            override val convertStreamParam: PlayConvertStreamParam? get() {
                val param = cameraInfo.cameraAbility?.convertPara
                return if (param != null) {
                    // The channel keeps a size (resolution) and a quality (bit rate) index; it
                    // has no frame rate of its own.
                    PlayConvertStreamParam(resolution = param.cutSize, bitrate = param.cutQuality)
                } else {
                    null
                }
            }

            override fun getDownloadFilePath(startTime: Long): Array<String> {
                // Returns two paths: index 0 is the media file and index 1 is its thumbnail,
                // derived from the file path.
                val filePath = Array(2) { "" }
                // The start time in millis becomes a Calendar in the default time zone, which is
                // passed to the path generator.
                val startDate = Calendar.getInstance().apply { timeInMillis = startTime }
                // The cast throws if the album folder setting is null.
                val folderName = CommonVariables.newAlbumFolderPath.get() as String
                // Bound cameras are named by camera name and others by unique key; the device key
                // is passed as well.
                filePath[0] = GenerateFilePath.generateFilePath(
                    folderName,
                    if (cameraInfo.isBound) cameraInfo.cameraName else cameraInfo.uniqueKey,
                    cameraInfo.key,
                    startDate
                )
                filePath[1] = GenerateFilePath.generateThumbnailPath(filePath[0])
                return filePath
            }

            /**
             * Uses the same path scheme as downloads, so recordings and downloads share a folder
             * and naming.
             */
            override fun getRecordFilePath(startTime: Long): Array<String> {
                val filePath = Array(2) { "" }
                val startDate = Calendar.getInstance().apply { timeInMillis = startTime }
                val folderName = CommonVariables.newAlbumFolderPath.get() as String
                filePath[0] = GenerateFilePath.generateFilePath(
                    folderName,
                    if (cameraInfo.isBound) cameraInfo.cameraName else cameraInfo.uniqueKey,
                    cameraInfo.key,
                    startDate
                )
                filePath[1] = GenerateFilePath.generateThumbnailPath(filePath[0])
                return filePath
            }

            /**
             * Captures use the same scheme too, built from the capture time.
             */
            override fun getCaptureFilePath(time: Long): Array<String> {
                val filePath = Array(2) { "" }
                val startDate = Calendar.getInstance().apply { timeInMillis = time }
                val folderName = CommonVariables.newAlbumFolderPath.get() as String
                filePath[0] = GenerateFilePath.generateFilePath(
                    folderName,
                    if (cameraInfo.isBound) cameraInfo.cameraName else cameraInfo.uniqueKey,
                    cameraInfo.key,
                    startDate
                )
                filePath[1] = GenerateFilePath.generateThumbnailPath(filePath[0])
                return filePath
            }

            override fun onDownloadStartSuccess(
                filePath: String,
                thumbnailPath: String,
                time: Long,
                startTimeMillis: Long,
                endTimeMillis: Long
            ) {
                // Inserts the cloud download entry when the download starts, with the clip's start
                // and end millis, so a failed download later has a row to delete.
                DatabaseUtil.insertCloudImage(
                    context,
                    cameraInfo.uniqueKey,
                    cameraInfo.key,
                    cameraInfo.channelNo,
                    time,
                    filePath,
                    thumbnailPath,
                    startTimeMillis,
                    endTimeMillis
                )
            }

            override fun onDownloadSuccess(filePath: String, thumbnailPath: String, success: Boolean) {
                // A failed download removes the entry added at start; a successful one is marked
                // local and then scanned as MP4 so the media store sees it.
                if (!success) {
                    DatabaseUtil.deleteImage(context, filePath)
                    return
                }
                DatabaseUtil.markAsLocal(context, filePath)
                MediaScanner(context).scanFile(filePath, "video/mp4")
            }

            override fun onRecordStartSuccess(
                filePath: String, thumbnailPath: String, time: Long
            ) {
                // Recordings are stored with type 1 and captures with type 0.
                DatabaseUtil.insertImageOfType(
                    context,
                    cameraInfo.uniqueKey,
                    cameraInfo.key,
                    time,
                    filePath,
                    thumbnailPath,
                    1
                )
            }

            override fun onRecordStop(filePath: String, thumbnailPath: String, success: Boolean) {
                // A failed recording removes its row; success only triggers the media scan,
                // without the markAsLocal that downloads get.
                if (!success) {
                    DatabaseUtil.deleteImage(context, filePath)
                    return
                }
                MediaScanner(context).scanFile(filePath, "video/mp4")
            }

            override fun onCaptureSuccess(filePath: String, thumbnailPath: String, time: Long) {
                DatabaseUtil.insertImageOfType(
                    context,
                    cameraInfo.uniqueKey,
                    cameraInfo.key,
                    time,
                    filePath,
                    thumbnailPath,
                    0
                )
            }
        }
    }

}
