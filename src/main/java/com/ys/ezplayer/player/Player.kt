/*
 * Wraps one EZMediaPlayer per streamer and routes its info, error and delay callbacks back into
 * this class, which reports outcomes through sendMessage codes and runs most follow-up work on
 * playExecutor. Surfaces go through a three-stage handoff: setPlaySurface records the requested
 * surface, and setDisplay attaches it to the native player only when a player exists and the
 * status allows it. Otherwise the surface is parked in pendingPlaySurface until a player is
 * installed or playStatus becomes 2. Recording, capture, sound, zoom and OSD time all act on the
 * current ezMediaPlayer and do nothing, or return false, when it is null. When raw-stream saving
 * is configured, media data is appended to a temp file off the callback thread.
 */
package com.ys.ezplayer.player

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.os.Build
import android.os.Environment
import android.os.SystemClock
import android.text.TextUtils
import android.view.Surface
import android.view.SurfaceHolder

import com.ez.player.EZMediaPlayer
import com.hikvision.netsdk.HCNetSDK
import com.ys.ezplayer.common.GlobalHolder
import com.ys.ezplayer.error.PlayerException
import com.ys.ezplayer.log.app.AppLocalPlayEvent
import com.ys.ezplayer.realplay.IFECMediaPlayer
import com.ys.ezplayer.utils.LogHelper
import com.ys.ezplayer.utils.TransformUtils
import com.ys.ezplayer.utils.Utils

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

/**
 * Subclasses supply the EZMediaPlayer through the protected setter; the rest of the class reacts
 * to that player's callbacks or drives it.
 */
@Suppress("SpellCheckingInspection")
abstract class Player(context: Context, streamerType: Int) : com.ys.ezplayer.player.Streamer(context, streamerType), IPlayer {

    companion object {
        const val POS_OVERLAY_FONT_PATH = "font/cambria.ttc"
    }

    /**
     * A player can be set once and cleared with null, but setting a second non-null player without
     * clearing first throws. Every accepted change calls onSetEZMediaPlayer with the old and new
     * values.
     */
    var ezMediaPlayer: EZMediaPlayer? = null
        protected set(ezMediaPlayer) {
            if (field != null && ezMediaPlayer != null) {
                throw IllegalStateException("can't set EZMediaPlayer twice")
            }
            val old = field
            field = ezMediaPlayer
            onSetEZMediaPlayer(old, ezMediaPlayer)
        }

    @JvmField
    protected var fecMediaPlayer : IFECMediaPlayer? = null
    /**
     * Only real changes are stored. Entering status 2 schedules setPendingDisplay, so a surface
     * parked while the status was 1 gets attached.
     */
    override var playStatus: Int = 0
        set(playStatus) {
            if (field != playStatus) {
                field = playStatus
                if(field == 2)
                    playExecutor.execute { setPendingDisplay() }
            }
        }
    override var videoWidth: Int = 0
        protected set
    override var videoHeight: Int = 0
        protected set
    override var screenCount: Int = 0

    @JvmField
    protected var isSoundOpened: Boolean = false
    /**
     * The caller's latest requested surface, kept so setPendingDisplay and isSurfaceValid can use
     * it later.
     */
    private var playSurface: Any? = null
    /**
     * A surface that setDisplay could not attach yet; it is consumed by setPendingDisplay.
     */
    private var pendingPlaySurface: Any? = null
    /**
     * The surface currently handed to the native player, compared by identity to skip redundant
     * setDisplay calls.
     */
    private var sdkPlaySurface: Any? = null
    /**
     * Tracks whether playSound is actually in effect on the native player, separately from
     * isSoundOpened, which records the caller's wish.
     */
    private var sdkSoundOpen: Boolean = false

    init{
        // Sound defaults to wanted, so the PLAY_PREPARED event calls openSound unless
        // setSoundOpen(false) came first.
        isSoundOpened = true
    }

    @JvmField
    protected var appLocalPlayEvent: AppLocalPlayEvent? = null
    @JvmField
    protected var isIPChan: Boolean = false
    @JvmField
    protected var startPlayTime: Long = 0
    @JvmField
    protected var thumbnailPath: String? = null
    @JvmField
    protected var recordFilePath: String? = null

    private val onDelayListener : EZMediaPlayer.OnDelayListener =  object : EZMediaPlayer.OnDelayListener {
        override fun onDelay(ezMediaPlayer: EZMediaPlayer, delayTime: Float) {
                val camera = cameraInfo
                // Delay reports are dropped once stopped, when there is no camera, or when its
                // videoLevel is below 2.
                if (stopStatus || camera == null || camera.videoLevel < 2)
                    return
                sendMessage(119, delayTime)
        }
    }

    private val onStreamDataListener : EZMediaPlayer.OnStreamDataListener = object : EZMediaPlayer.OnStreamDataListener{

        override fun onDataCallBack(mediaType: Int, buff: ByteArray?, len: Int) {
            if (stopStatus)
                return

            // Only media types 1 and 2 are dumped. Each chunk becomes its own task on
            // localExecutor, so file writes stay off the player's callback thread.
            if (mediaType == 1 || mediaType == 2)
                GlobalHolder.localExecutor.execute(StreamDataTask(buff, len))
        }
    }

    private val setDisplayRegionLock = Any()

    internal var streamOutputStream: FileOutputStream? = null

    override fun onInfo(infoCode: EZMediaPlayer.MediaInfo?)  {
        super.onInfo(infoCode)
        if (null == infoCode) {
            return
        }

        // A size change refreshes the stored dimensions, START_PLAYING runs handlePlaySuccess, and
        // PLAY_PREPARED opens sound if it is wanted.
        when (infoCode) {
            //scaled width and hight changed
            EZMediaPlayer.MediaInfo.MEDIA_INFO_VIDEO_SIZE_CHANGED -> ezMediaPlayer?.let {
                handleVideoSizeChanged(it)
            }
            EZMediaPlayer.MediaInfo.MEDIA_INFO_START_PLAYING -> ezMediaPlayer?.let {
                handlePlaySuccess(it)
            }
            EZMediaPlayer.MediaInfo.MEDIA_INFO_PLAY_PREPARED ->
                if (isSoundOpened)        openSound()
                else {
                }
            else -> {}
        }
    }

    override fun onError(errorCode: EZMediaPlayer.MediaError?, detailErrorCode: Int) {
        // The status is reset to 0 before anything else, even when errorCode is null.
        playStatus = 0
        super.onError(errorCode, detailErrorCode)
        if (null == errorCode) {
            return
        }
        when (errorCode) {
            // Stop is posted to playExecutor rather than called inside the error callback.
            EZMediaPlayer.MediaError.MEDIA_ERROR_SECRET_KEY -> playExecutor.execute { this@Player.stop() }
            else -> {}
        }
    }

    override fun onDetailError(detailErrorCode: Int): Boolean {
        // Detail code 330004 is handled only once per instance while not stopped. Setting isIPChan
        // makes a repeat fall through to super. The restart is posted and true reports the code as
        // handled.
        if(detailErrorCode == 330004 && !isIPChan && !stopStatus){
            isIPChan = true
            playExecutor.execute { this@Player.restart() }
            return true
        }
        return super.onDetailError(detailErrorCode)
    }

    private fun onSetEZMediaPlayer(old: EZMediaPlayer?, ezMediaPlayer: EZMediaPlayer?) {
        sdkSoundOpen = false
        sdkPlaySurface = null
        if (null != old) {
            // The old player is released before the new one is wired, so callbacks from both never
            // run side by side through these listeners.
            old.release()
            // The dump listener is detached and the stream closed and dropped only when raw saving
            // is on.
            if(GlobalHolder.configParam.getSaveRawPlayStream()) {
                old.setOnStreamDataListener(null)
                try {
                    streamOutputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                streamOutputStream = null
            }
        }
        // Both anonymous listeners forward to this class's onInfo/onError and return true.
        if (null != ezMediaPlayer) {
            ezMediaPlayer.setDelayListener(onDelayListener)
            ezMediaPlayer.setOnInfoListener(object : EZMediaPlayer.OnInfoListener {
                override fun onInfo(ezMediaPlayer: EZMediaPlayer?, infoCode: EZMediaPlayer.MediaInfo?): Boolean {
                    this@Player.onInfo(infoCode)
                    return true
                }
            })
            ezMediaPlayer.setOnErrorListener(object : EZMediaPlayer.OnErrorListener {
                override fun onError(ezMediaPlayer: EZMediaPlayer?, errorCode: EZMediaPlayer.MediaError?, detailErrorCode: Int): Boolean {
                    this@Player.onError(errorCode, detailErrorCode)
                    return true
                }
            })
            // Attaches any surface parked before this player existed; setDisplay still refuses
            // while playStatus is 1.
            setPendingDisplay()
            if(GlobalHolder.configParam.getSaveRawPlayStream()){
                // For streamerType 1 this yields, for example,
                // <appFilePath>/Temp/LivePlayStreamData_<deviceID>_<channelNo>_<millis>. Other
                // types use the Playback prefix. If opening fails, streamOutputStream stays null
                // and StreamDataTask skips every chunk.
                var file : File = File(GlobalHolder.globalParam.getAppFilePath()+"/Temp/"+(if(streamerType == 1) "LivePlay" else "Playback")+"StreamData_"+deviceID+"_"+channelNo+"_"+System.currentTimeMillis())
                if(!file.parentFile.exists())
                    file.parentFile.mkdirs()
                try {
                    streamOutputStream = FileOutputStream(file)
                } catch (e : FileNotFoundException){
                    e.printStackTrace()
                }
                ezMediaPlayer.setOnStreamDataListener(onStreamDataListener)
            }
        }
    }

    @Synchronized
    override fun stop() {
        // Only posts message 120; the actual teardown is handled wherever that message is
        // consumed.
        sendMessage(120)
    }

    /**
     * video size changed, notify the new size while playing
     */
    private fun handleVideoSizeChanged(ezMediaPlayer: EZMediaPlayer) {
        // Dimensions are always stored, but message 107 goes out only while status is 2.
        this.videoWidth = ezMediaPlayer.getVideoWidth()
        this.videoHeight = ezMediaPlayer.getVideoHeight()
        if(playStatus == 2)
            sendMessage(107, this.videoWidth, this.videoHeight)
    }

    /**
     * playing success, notify and record display info
     */
    protected open fun handlePlaySuccess(ezMediaPlayer: EZMediaPlayer) {
        if (streamerType == 1)
            Utils.debugToast(context, { deviceID + "/" + channelNo + " 播放出流时间：" + (SystemClock.elapsedRealtime() - startPlayTime) })
        retryed = false
        val oldPlayStatus = playStatus
        playStatus = 2
        playType = convertPlayType()
        LogHelper.d("PlayerComponent", deviceID + "/" + channelNo + " handlePlaySuccess client type:" + playType + ", playStatus:" + oldPlayStatus)
        sendMessage(104, this.videoWidth, this.videoHeight)
        if (isPlayByNetSDK) {
            if (null != appLocalPlayEvent) {
                appLocalPlayEvent!!.setDisplayTime(System.currentTimeMillis())
                appLocalPlayEvent!!.resolution = ezMediaPlayer.getVideoWidth().toString() + "*" + ezMediaPlayer.getVideoHeight()
            }
        } else
            appLocalPlayEvent = null
    }

    protected fun convertPlayType(): Int {
        // With no player, -1 is passed to the conversion.
        return  Utils.convertPlayType(ezMediaPlayer?.getClientType() ?: -1)
    }

    protected fun setMakeKeyFrame() {
        // Runs on playExecutor and needs init params with a non-negative user id, without being
        // stopped. Stream type 1 requests a main-stream key frame, 2 a sub-stream one, and any
        // other type does nothing.
        playExecutor.execute {
            val param = sdkInitParam
            if (null != param && param.iNetSDKUserId >= 0 && !stopStatus) {
                if (param.iStreamType == 1)
                    HCNetSDK.getInstance()
                            .NET_DVR_MakeKeyFrame(param.iNetSDKUserId, param.iChannelNumber)
                else if (param.iStreamType == 2)
                    HCNetSDK.getInstance().NET_DVR_MakeKeyFrameSub(param.iNetSDKUserId, param.iChannelNumber)
            }
        }
    }

    @Synchronized
    @Throws(PlayerException::class)
    override fun startRecord(filePath: String, thumbnailPath: String)  {
        // The thumbnail is captured first, then the native player writes to filePath plus ".tmp",
        // which stopRecord converts. The start result is only logged. If stopped, this returns
        // silently. It throws 400002 when there is no player or a recording is already running.
        ezMediaPlayer?.run {
            if (!isRecording()) {
                if (stopStatus)
                    return
                this@Player.capture(thumbnailPath)
                val result = startRecordingEx(filePath + ".tmp")
                LogHelper.d("PlayerComponent", "startRecord path:" + filePath + " result:" + result)
                this@Player.thumbnailPath = thumbnailPath
                this@Player.recordFilePath = filePath
                return
            }
        }
        throw PlayerException(400002)
    }

    @Synchronized
    override fun stopRecord() {
        // Given recordFilePath "/r/a.mp4", the native output is "/r/a.mp4.tmp". An empty tmp
        // deletes all three files and marks failure; otherwise transToMp4 writes "/r/a.mp4". An
        // empty result is then cleaned up the same way. The camera is told the outcome before both
        // paths are cleared.
        ezMediaPlayer?.run {
            if(isRecording()) {
                stopRecordingEx()
                var isSuccess = true
                val tmpPath = recordFilePath + ".tmp"
                if (Utils.isFileEmpty(tmpPath)) {
                    Utils.deleteFile(tmpPath)
                    Utils.deleteFile(recordFilePath)
                    Utils.deleteFile(thumbnailPath)
                    isSuccess = false
                } else
                    TransformUtils.transToMp4(tmpPath, recordFilePath!!, true)
                if (Utils.isFileEmpty(recordFilePath)) {
                    Utils.deleteFile(tmpPath)
                    Utils.deleteFile(recordFilePath)
                    Utils.deleteFile(thumbnailPath)
                    isSuccess = false
                }
                cameraInfo?.onRecordStop(recordFilePath!!, thumbnailPath!!, isSuccess)
                thumbnailPath = null
                recordFilePath = null
            }
        }
    }

    override fun capturePicture(filePath: String, thumbnailPath: String): Boolean {
        // An empty thumbnailPath returns false even when the picture itself was captured and left
        // on disk.
        if (capture(filePath) && !TextUtils.isEmpty(thumbnailPath))
            return Utils.decodeThumbnail(BitmapFactory.decodeFile(filePath), thumbnailPath)
        return false
    }

    override fun capture(filePath: String): Boolean {
        ezMediaPlayer?.run {
            val result = capture(filePath)
            LogHelper.d("PlayerComponent", "capture path:" + filePath + " result:" + result)
            // The native capture signals success with 0; any other value, or no player, yields
            // false.
            if (result == 0)
                return true
        }
        return false
    }

    override fun setAbort() {
        super.setAbort()
        // The abort flag is forwarded to the fisheye player as well, when one exists.
        fecMediaPlayer?.run { setAbort() }
    }

    override fun setSoundOpen(open: Boolean) {
        // Only records the wish; the native player is touched later, when PLAY_PREPARED calls
        // openSound.
        isSoundOpened = open
    }

    override fun isSoundOpen(): Boolean {
        return isSoundOpened
    }

    override fun openSound(): Boolean {
        var sdkOpen = true
        // While any talk state exists, native sound is kept off (stopped if on) and false is
        // returned. isSoundOpened is still set true, so the wish is remembered.
        if (GlobalHolder.talkStates.isNotEmpty()) {
            LogHelper.d("PlayerComponent", "isVoiceTalking, openSound fail")
            sdkOpen = false
        }
        ezMediaPlayer?.run {
            // Outside playing-and-not-stopped, nothing changes and false is returned.
            if (isPlaying && !stopStatus) {
                if (sdkOpen && !sdkSoundOpen) {
                    playSound()
                    sdkSoundOpen = true

                } else if (sdkSoundOpen && !sdkOpen) {
                    stopSound()
                    sdkSoundOpen = false
                }
                LogHelper.d("PlayerComponent", "openSound playSound:$sdkOpen")
                isSoundOpened = true
                return sdkOpen
            }
        }
        return false
    }

    override fun closeSound(): Boolean {
        ezMediaPlayer?.run {
            // Only while playing does this stop native sound and clear the wish; otherwise it
            // returns false and leaves isSoundOpened unchanged.
            if (isPlaying) {
                LogHelper.d("PlayerComponent", "stopSound")
                if (sdkSoundOpen) {
                    stopSound()
                    sdkSoundOpen = false
                }
                isSoundOpened = false
                return true
            }
        }
        return false
    }

    override fun switchToHard(hard: Boolean): Boolean {
        val os: Int = Build.VERSION.SDK_INT;
        if (os > Build.VERSION_CODES.JELLY_BEAN )
            // The switch is attempted only above Jelly Bean, when not stopped, for a local device
            // and with hard-decode-first configured; otherwise the result is false. deviceInfo
            // must be non-null here.
            ezMediaPlayer?.run { if (!stopStatus && deviceInfo!!.isLocal &&  GlobalHolder.configParam.getHardDecodeFirst()) return switchToHard(hard) }
        return false
    }

    override fun isHard(): Boolean {
        ezMediaPlayer?.run { return isHard }
        return false
    }

    override fun getStreamFlow(): Long {
        // Reports 0 unless status is 2.
        return ezMediaPlayer?.takeIf { playStatus == 2 }?.getStreamFlow() ?: 0L
    }

    @Synchronized
    private fun setPendingDisplay() {
        // A parked surface wins over playSurface and is cleared before setDisplay, which may park
        // it again.
        if (null != pendingPlaySurface) {
            val surface = pendingPlaySurface
            pendingPlaySurface = null
            setDisplay(surface)
        } else if (null != playSurface)
            setDisplay(playSurface)
    }

    @Synchronized
    protected fun setDisplay(playSurface: Any?) {
        LogHelper.d("PlayerComponent") { "$deviceID/$channelNo setDisplay $playSurface" }
        val player = ezMediaPlayer
        // Detaching (null) is allowed in any status, but attaching needs status other than 1.
        // Refused calls fall through and park the surface.
        if (player != null && (playStatus != 1 || playSurface == null)) {
            if (sdkPlaySurface === playSurface)
                return
            if (playSurface != null) {
                // The previous surface is detached before a new one is attached. SurfaceTexture
                // uses setDisplayEx and SurfaceHolder uses setDisplay. Other types are recorded
                // but not passed to the player.
                if (sdkPlaySurface != null)
                    player.setDisplay(null)
                sdkPlaySurface = playSurface
                when (playSurface) {
                    is SurfaceTexture -> player.setDisplayEx(playSurface)
                    is SurfaceHolder -> player.setDisplay(playSurface)
                }
            } else {
                sdkPlaySurface = null
                player.setDisplay(null)
            }
            // A newly attached surface during playback triggers a refresh.
            if (null != sdkPlaySurface && playStatus == 2) refreshPlay()
            LogHelper.d("PlayerComponent") { "$deviceID/$channelNo setDisplay end" }
            return
        }
        pendingPlaySurface = playSurface
    }

    override fun setPlaySurface(surface: Any?) {
        // The fisheye player gets the surface immediately, and the field is stored synchronously.
        // The native attach runs on playExecutor, and passes null (detach) if stopped by then.
        fecMediaPlayer?.run { setPlaySurface(surface) }
        this.playSurface = surface
        playExecutor.execute { setDisplay(if (this.stopStatus) null else surface) }
    }

    protected fun refreshPlay() {
        // The player and stop status are checked once before posting and again on the executor,
        // since either can change in between. The inner call is the player's own refreshPlay.
        ezMediaPlayer?.takeIf { !stopStatus }?.run { playExecutor.execute { ezMediaPlayer?.takeIf { !stopStatus }?.run { refreshPlay() } } }
    }

    @JvmField
    protected var osdTime: Calendar? = null

    override fun getOSDTime(): Calendar? {
        val player = ezMediaPlayer ?: return null
        val ezOsdTime = player.getOSDTime()
        if (ezOsdTime == null && osdTime == null)
            return null
        if (osdTime == null)
            osdTime = Calendar.getInstance()
        if (ezOsdTime != null)
            // Native months are 1-based, so native month 1 becomes Calendar month 0.
            osdTime!!.set(ezOsdTime.year, ezOsdTime.month - 1, ezOsdTime.day, ezOsdTime.hour, ezOsdTime.min, ezOsdTime.sec)
        // A clone is returned so callers cannot change the cached value.
        return osdTime!!.clone() as Calendar
    }

    override fun setPosInfoSubType(subtype: Int) {
        // The same subtype is sent to both the private position info and the subtitle setting.
        ezMediaPlayer?.setPrivatePosInfo(subtype)
        ezMediaPlayer?.setSubText(subtype)
    }

    override fun setPosInfoOverlayFontPath(path: String) {
        ezMediaPlayer?.setOverlayFontPath(path)
    }

    fun setPosInfoConfig() {
        // Copies the font out of assets and points the player at external storage. A player must
        // already be set, and the background color is all zeros.
        Utils.copyFileFromAssets(context, POS_OVERLAY_FONT_PATH)
        ezMediaPlayer!!.setOverlayFontPath(Environment.getExternalStorageDirectory().path + "/" + POS_OVERLAY_FONT_PATH)
        ezMediaPlayer!!.setPosBGRectColor(0, 0, 0, 0)
    }

    protected fun setOSDTime(osdTime: Calendar?) {
        if (null != osdTime) {
            if (null == this.osdTime)
                this.osdTime = Calendar.getInstance()
            LogHelper.d("PlayerComponent") { "$deviceID/$channelNo setOSDTime:" + osdTime }
            // The millis are copied into the cached instance rather than keeping the caller's
            // Calendar; null is ignored.
            this.osdTime?.apply { timeInMillis = osdTime.timeInMillis }
        }
    }

    override fun setDisplayRegion(isZoom: Boolean, displayRegion: RectF?, displayDestination: RectF?) {
        synchronized(setDisplayRegionLock) {
            ezMediaPlayer?.run {
                if (isPlaying) {
                    if (!isZoom) {
                        // Un-zooming passes -1 for all four bounds.
                        setDisplayRegion(-1L, -1L, -1L, -1L)
                    } else {
                        // Zoom is skipped under hard decoding or with a null rect. Example: a
                        // 1920x1080 video, destination 1000x500 at origin, region left 100, top
                        // 50, width 500. That gives scale 0.5 and start (192,108), ending at
                        // (1152,648). The region width ratio scales both axes.
                        if (null == displayRegion || null == displayDestination || isHard) return
                        val videoWidth = getVideoWidth()
                        val videoHeight = getVideoHeight()
                        val scale = (displayRegion.width() / displayDestination.width())
                        val scaleVideoWidth = scale * videoWidth
                        val scaleVideoHeight = scale * videoHeight
                        val startX = (videoWidth.toDouble() * (displayRegion.left - displayDestination.left) / displayDestination.width()).toFloat()
                        val startY = (videoHeight.toDouble() * (displayRegion.top - displayDestination.top) / displayDestination.height()).toFloat()
                        val endX = scaleVideoWidth + startX
                        val endY = scaleVideoHeight + startY
                        val rectVideo = Rect()
                        rectVideo.left = 0
                        rectVideo.top = 0
                        rectVideo.right = videoWidth
                        rectVideo.bottom = videoHeight
                        val rect = Rect()
                        rect.left = startX.toInt()
                        rect.top = startY.toInt()
                        rect.right = endX.toInt()
                        rect.bottom = endY.toInt()
                        Utils.judgeRect(rectVideo, rect)
                        // A refresh is posted only when the native call reports true.
                        if (setDisplayRegion(rect.left.toLong(), rect.top.toLong(), rect.right.toLong(), rect.bottom.toLong())) refreshPlay()
                    }
                }
            }
        }
    }

    @Synchronized
    protected fun submitAppLocalPlayEvent() {
        // Stamps the stop time, hands the event to onDcLog, and clears it, so each event is
        // submitted at most once.
        appLocalPlayEvent?.run {
            setStopTime(System.currentTimeMillis())
            GlobalHolder.globalParam.onDcLog(this)
            appLocalPlayEvent = null
        }
    }

    fun isSurfaceValid(): Boolean {
        // A SurfaceTexture is checked through a temporary Surface that is released right after. A
        // SurfaceHolder uses its own surface, and any other type yields false.
        playSurface ?: return false
        var surface: Surface? = null
        when (playSurface) {
            is SurfaceTexture -> Surface(playSurface as SurfaceTexture).let { val valid = it.isValid; it.release(); return valid }
            else -> if (playSurface is SurfaceHolder) surface = (playSurface as SurfaceHolder).surface
        }
        return surface?.isValid ?:false
    }

    /**
     * Writes raw stream data to the dump file; empty data closes it.
     */
    private inner class StreamDataTask(private val data: ByteArray?, private val len: Int) : Runnable {
        override fun run() {
            // The stream is read when the task runs, so chunks queued before a player swap skip a
            // stream that has since been dropped. Null or empty data closes the stream instead of
            // writing.
            val os: FileOutputStream? = streamOutputStream
            if (stopStatus || os == null)
                return
            try {
                if(data == null || data.isEmpty())
                    os.close()
                else
                    os.write(data, 0, len)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }



}
