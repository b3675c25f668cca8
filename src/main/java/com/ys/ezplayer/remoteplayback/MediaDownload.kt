/*
 * Downloads a recorded time range from a device into a temporary file through EZDownloader, then
 * converts that file to an MP4 at the final path. setDownloadParam must run before start. start
 * checks state, prepares the target files in initParams and queues a StartDownloadTask on
 * playExecutor, while the internal createInitParam and setPlayerCallback build the downloader and
 * attach the event callback. A finish event leads to onDownloadSuccess, which tears the downloader
 * down, converts the file and reports the result; an error stops the download and deletes the
 * temporary file. The ezDownloader field is shared state, guarded by the instance lock in start,
 * stop, the queued stop task and the success path.
 */
package com.ys.ezplayer.remoteplayback

import android.content.Context
import com.ez.downloader.EZDownloader
import com.ez.player.EZMediaPlayer
import com.ys.ezplayer.common.GlobalHolder
import com.ys.ezplayer.common.InitParamConverter
import com.ys.ezplayer.common.NetworkHelper
import com.ys.ezplayer.common.StreamClientManager
import com.ys.ezplayer.error.PlayerException
import com.ys.ezplayer.param.CameraParam
import com.ys.ezplayer.param.DeviceParam
import com.ys.ezplayer.player.Streamer
import com.ys.ezplayer.utils.LogHelper
import com.ys.ezplayer.utils.TransformUtils
import com.ys.ezplayer.utils.Utils
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MediaDownload(context: Context) : Streamer(context, 3) {

    private val mStreamClientManager = StreamClientManager.instance
    /**
     * Built once in init, so it exists before any downloader is created and can be handed to
     * setMsgCallback.
     */
    private var mOnMsgCallBack: EZDownloader.OnMsgCallBack? = null
    /**
     * Non-null while a downloader exists; start refuses to queue a new download until this is null
     * again.
     */
    var ezDownloader: EZDownloader? = null
    var downloadParam: DownloadTaskParams? = null
        private set
    /**
     * stop returns at once unless this is true, and clears it before any teardown.
     */
    var downloading = false

    init {
        initDownloadCallback()
    }

    private fun initDownloadCallback() {
        // Forwards downloader events to this instance's overrides, so error and finish handling is
        // the same as for the Streamer hooks.
        mOnMsgCallBack = object : EZDownloader.OnMsgCallBack {
            override fun onError(mediaError: EZMediaPlayer.MediaError, detailErrorCode: Int) {
                this@MediaDownload.onError(mediaError, detailErrorCode)
            }

            override fun onInfo(mediaInfo: EZMediaPlayer.MediaInfo) {
                this@MediaDownload.onInfo(mediaInfo)
            }
        }
    }

    override fun onInfo(info: EZMediaPlayer.MediaInfo?) {
        super.onInfo(info)
        if (info == null) {
            return
        }
        // Only the playing-finish info produces a result; every other info goes only to super.
        when (info) {
            EZMediaPlayer.MediaInfo.MEDIA_INFO_PLAYING_FINISH -> {
                onDownloadSuccess()
            }
            else -> {
            }
        }
    }

    override fun onError(error: EZMediaPlayer.MediaError?, detailErrorCode: Int) {
        // stop comes first so the downloader teardown is queued before the temporary file is
        // deleted and the error is passed on to super.
        stop()
        onDownloadError()
        super.onError(error, detailErrorCode)
    }

    private fun onDownloadError() {
        // Requires downloadParam to be set. Only the temporary file is removed; the final path and
        // the thumbnail stay.
        val downloadParams: DownloadTaskParams = downloadParam!!
        Utils.deleteFile(downloadParams.dstFilePathTmp)
    }

    private fun onDownloadSuccess() {
        // A null downloader means the finish was already handled or stopped, so a repeated finish
        // event does nothing. The lock is the one the queued stop task takes.
        synchronized(this) {
            val ezDownloader: EZDownloader = this.ezDownloader ?: return
            ezDownloader.stopDownload()
            ezDownloader.destroy()
            this.ezDownloader = null
        }

        // The result starts true and can only be lowered. An empty temporary file deletes both
        // files and fails. Otherwise the file is converted to the final path using the device
        // password.
        val downloadParams: DownloadTaskParams = downloadParam!!
        var downloadResult = true
        if (Utils.isFileEmpty(downloadParams.dstFilePathTmp)) {
            Utils.deleteFile(downloadParams.dstFilePathTmp)
            Utils.deleteFile(downloadParams.dstFilePath)
            downloadResult = false
        } else {
            TransformUtils.transToMp4(downloadParams.dstFilePathTmp!!, downloadParams.dstFilePath!!, deviceInfo!!.password, true)
        }

        // This catches a conversion that wrote nothing. For example, a non-empty temporary file
        // whose MP4 output is empty still ends as a failure.
        if (Utils.isFileEmpty(downloadParams.dstFilePath)) {
            Utils.deleteFile(downloadParams.dstFilePath)
            downloadResult = false
        }
        if (downloadResult) {
            sendMessage(125)
        } else {
            // The failure report uses the same message and code no matter which check failed.
            Utils.deleteFile(downloadParams.dstFilePathTmp)
            sendMessage(126, 250255)
        }

        // The camera is told the outcome for success and failure alike, with the final video and
        // thumbnail paths.
        if(cameraInfo != null) {
            cameraInfo!!.onDownloadSuccess(
                downloadParams.dstFilePath!!,
                downloadParams.thumbnailsPath!!,
                downloadResult
            )
        }
    }

    /**
     * The params must already carry device and camera info from setDeviceCamera; otherwise the
     * non-null assertions throw here.
     */
    fun setDownloadParam(params: DownloadTaskParams) {
        downloadParam = params
        val deviceInfo = params.deviceInfo!!
        val cameraInfo = params.cameraInfo!!
        super.setDeviceCamera(deviceInfo, cameraInfo)
    }

    /**
     * The checks run in order. An existing downloader or missing params throws 400001, a set
     * stopStatus returns quietly, and no network throws 400012. Only after these are the files
     * prepared.
     */
    @Synchronized
    @Throws(PlayerException::class)
    override fun start() {
        if (ezDownloader != null) {
            throw PlayerException(400001)
        }
        if(downloadParam == null) {
            throw PlayerException(400001)
        }
        if (stopStatus) {
            return
        }
        if (!NetworkHelper.instance.isAvailable) {
            throw PlayerException(400012)
        }

        initParams()
        // When initParams could not create the final file, it has already sent an error message,
        // so nothing is queued.
        if (downloadParam!!.isCreate && !Utils.isFileExists(downloadParam!!.dstFilePath)) {
            return
        }
        // The download is set up on playExecutor rather than on the calling thread.
        playExecutor.execute(StartDownloadTask(this))
    }

    /**
     * Files are prepared only for isCreate params whose final file does not exist yet; an existing
     * final file is reused as is.
     */
    private fun initParams() {
        val downloadParams: DownloadTaskParams = downloadParam!!
        if (downloadParams.isCreate) {
            var initResult = true
            // A zero createTime is replaced with the current time before it is used to derive the
            // file names.
            if (downloadParams.createTime == 0L) {
                downloadParams.createTime = System.currentTimeMillis()
            }
            if (!Utils.isFileExists(downloadParams.dstFilePath)) {
                val cameraInfo = downloadParams.cameraInfo!!
                // Index 0 is the video base name and index 1 is the thumbnail base name. If either
                // is null, message 400001 is sent and the paths stay unset.
                val fileNames = cameraInfo.getDownloadFilePath(downloadParams.createTime)
                val videoFileName = fileNames[0]
                val thumbnailsFileName = fileNames[1]
                if (videoFileName == null || thumbnailsFileName == null) {
                    handler?.sendEmptyMessage(400001)
                    return
                }

                // Setting dstFilePath also sets the temporary path. For example, base name "a"
                // gives "a.mp4" and "a.mp4.tmp".
                val dstFilePath = videoFileName + ".mp4"
                val thumbnailsPath = thumbnailsFileName + ".jpeg"

                downloadParams.dstFilePath = dstFilePath
                downloadParams.thumbnailsPath = thumbnailsPath

                // An empty file is created at the final path now; it is what the existence check
                // in start looks for.
                val pictureFile = File(dstFilePath)
                if (!pictureFile.exists()) {
                    try {
                        pictureFile.createNewFile()
                    } catch (e: IOException) {
                        initResult = false
                        e.printStackTrace()
                    }
                }

                val thumbnailFile = File(thumbnailsPath)
                val sourceThumbnailFile = File(downloadParams.thumbnailsPathByPlay ?: "")
                // An existing playback thumbnail is copied over the target, replacing any file
                // there. Otherwise an empty thumbnail file is created.
                if (sourceThumbnailFile.exists()) {
                    sourceThumbnailFile.copyTo(thumbnailFile, true)
                } else {
                    if (!thumbnailFile.exists()) {
                        try {
                            thumbnailFile.createNewFile()
                        } catch (e: IOException) {
                            initResult = false
                            e.printStackTrace()
                        }
                    }
                }

                // If either file could not be created, both are removed and 400042 is sent. start
                // then does not queue the download task.
                if (!initResult) {
                    if (!pictureFile.delete()) {
                        LogHelper.e(TAG, "pictureFile.delete fail")
                    }
                    if (!thumbnailFile.delete()) {
                        LogHelper.e(TAG, "thumbnailFile.delete fail")
                    }
                    handler?.sendEmptyMessage(400042)
                }
            }
        }
    }

    @Synchronized
    override fun stop() {
        if (!downloading) {
            return
        }
        downloading = false
        if (ezDownloader == null || stopStatus) {
            return
        }
        playExecutor.execute(Runnable {
            synchronized(this@MediaDownload) {
                if (ezDownloader == null || stopStatus) {
                    return@Runnable
                }
                clearPlayerCallback()
                ezDownloader!!.stopDownload()
                LogHelper.d(TAG, deviceID + "/" + channelNo + " stopDownload")
                ezDownloader!!.destroy()
                ezDownloader = null
                LogHelper.d(
                    TAG,
                    deviceID + "/" + channelNo + " stopDownload destroy"
                )
            }
        })
    }

    /**
     * When super does not handle the detail code, the download is stopped and false is returned.
     */
    override fun onDetailError(detailErrorCode: Int): Boolean {
        if (!super.onDetailError(detailErrorCode)) {
            stop()
            return false
        }
        return true
    }

    /**
     * A failure is reported with the same message that onDownloadSuccess uses for a failed result.
     */
    override fun sendPlayFailMsg(errorCode: Int) {
        LogHelper.d(TAG, deviceID + "/" + channelNo)

        sendMessage(126, errorCode)
        LogHelper.d(TAG, deviceID + "/" + channelNo + " sendDownloadFailMsg:" + errorCode)
    }

    internal fun setPlayerCallback() {
        // createInitParam must have created the downloader first, or the assertion throws.
        ezDownloader!!.setMsgCallback(mOnMsgCallBack)
    }

    /**
     * Requires device, camera, downloadParam, startTime and stopTime to be set. The downloader
     * writes into the temporary path, not the final MP4.
     */
    internal fun createInitParam() {
        LogHelper.d(TAG, "${deviceID}/${channelNo} createEZDownloader , LastLoginStatus:" + deviceInfo!!.lastLoginStatus)
        sdkInitParam = null

        sdkInitParam = InitParamConverter.convertStreamInitParam(deviceInfo!!, cameraInfo!!, 5)
        val sdkInitParam = sdkInitParam!!
        val downloadParam = downloadParam!!
        // Times become year, month, day, a literal T, hours, minutes, seconds and a literal Z.
        sdkInitParam.szStartTime = formatDateToString(Date(downloadParam.startTime!!), "yyyyMMdd'T'HHmmss'Z'")
        sdkInitParam.szStopTime = formatDateToString(Date(downloadParam.stopTime!!), "yyyyMMdd'T'HHmmss'Z'")
        val streamClientManager = mStreamClientManager.ezStreamClientManager
        ezDownloader = EZDownloader(streamClientManager, sdkInitParam, downloadParam.dstFilePathTmp)
    }

    private fun formatDateToString(date: Date, dataFormat: String): String? {
        // A new formatter is made on each call. The English locale keeps the digits independent of
        // the device locale.
        val sdf = SimpleDateFormat(dataFormat, Locale.ENGLISH)
        return sdf.format(date)
    }

    private fun clearPlayerCallback() {
    }

    /**
     * A mutable holder for one download. isCreate defaults to true, so initParams derives and
     * creates the target files.
     */
    class DownloadTaskParams {
        var isCreate : Boolean = true
        var createTime : Long = 0L
        var thumbnailsPathByPlay : String? = null
        var deviceInfo: DeviceParam? = null
            private set
        var cameraInfo: CameraParam? = null
            private set
        var startTime: Long? = null
        var stopTime: Long? = null
        var thumbnailsPath: String? = null

        var dstFilePathTmp: String? = null
            private set
        // The download is first written to a ".tmp" file next to the final path
        var dstFilePath: String? = null
            set(value) {
                field = value
                dstFilePathTmp = "$value.tmp"
            }

        /**
         * Converts arbitrary device and camera objects through GlobalHolder; call it before
         * handing the params to setDownloadParam.
         */
        fun setDeviceCamera(devInfo: Any, camInfo: Any) {
            this.deviceInfo = GlobalHolder.convertDevice(devInfo)
            this.cameraInfo = GlobalHolder.convertCamera(camInfo)
        }

        /**
         * Produces a single-line summary for logs. Camera fields are read null-safely, and the
         * video file paths are not included.
         */
        fun getLog(): String {
            val buffer = StringBuffer()
            buffer.append("isCreate:").append(isCreate).append(", ")
            buffer.append("createTime:").append(createTime).append(", ")
            buffer.append("thumbnailsPathByPlay:").append(thumbnailsPathByPlay).append(", ")
            buffer.append("deviceSerial:").append(cameraInfo?.deviceSerial).append(", ")
            buffer.append("cameraId:").append(cameraInfo?.cameraId).append(", ")
            buffer.append("startTime:").append(startTime).append(", ")
            buffer.append("stopTime:").append(stopTime).append(", ")
            buffer.append("thumbnailsPath:").append(thumbnailsPath)
            buffer.append(" ")
            return buffer.toString()
        }
    }

    companion object {
        private const val TAG = "MediaDownload"
    }
}
