/*
 * Base player that wraps one EZMediaPlayer and turns its callbacks into state, messages and log
 * events for a device channel. Assigning ezMediaPlayer releases the previous player and wires the
 * listeners into the new one. playStatus moving to 2 on play success re-applies the remembered
 * surface. Display changes, key-frame requests, capture and decoder switches are queued as
 * procedures on playExecutor. When the config flag is set, the raw stream is also written to a
 * temp file. OSD time is cached in one Calendar that is shared by the player and by setOSDTime.
 */
package com.ys.ezplayer.streamer.player

import android.content.Context
import android.os.Build
import android.os.SystemClock
import com.ez.player.EZMediaPlayer
import com.hikvision.netsdk.HCNetSDK
import com.ys.ezplayer.common.GlobalHolder
import com.ys.ezplayer.error.NoException
import com.ys.ezplayer.error.PlayerException
import com.ys.ezplayer.log.app.AppLocalPlayEvent
import com.ys.ezplayer.procedure.BaseProcedure
import com.ys.ezplayer.procedure.Call
import com.ys.ezplayer.procedure.Procedure
import com.ys.ezplayer.realplay.IFECMediaPlayer
import com.ys.ezplayer.streamer.StreamerImpl
import com.ys.ezplayer.streamer.source.Source
import com.ys.ezplayer.utils.LogHelper
import com.ys.ezplayer.utils.Utils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.Calendar
import kotlin.jvm.JvmField

abstract class PlayerImpl protected constructor(context: Context, streamerType: Int, source: Source) : StreamerImpl(context, streamerType, source), PlayerInternal {
    @JvmField
    protected var fecMediaPlayer: IFECMediaPlayer? = null
    @JvmField
    protected var isIPChan = false
    /**
     * Last surface the caller passed in, kept even while stopped so setPendingDisplay can apply it
     * again later.
     */
    private var playSurface: Any? = null
    /**
     * Cached instance that is updated in place; getOSDTime hands out clones only.
     */
    @JvmField
    protected var osdTime: Calendar? = null
    @JvmField
    protected var startPlayTime: Long = 0

    override var playStatus = 0
        protected set(value) {
            // Repeated values are ignored, so the display is pushed only on the transition into 2,
            // not on every write.
            if (field == value) return

            field = value
            if (value == 2) {
                setPendingDisplay().async()
            }
        }

    override var videoWidth = 0
        protected set

    override var videoHeight = 0
        protected set

    @JvmField
    protected var appLocalPlayEvent: AppLocalPlayEvent? = null

    final override var ezMediaPlayer: EZMediaPlayer? = null
        protected set(value) {
            // At most one player at a time: null→A is fine, A→B throws, A→null→B is fine, and null
            // can always be set.
            if (field != null && value != null) {
                throw IllegalStateException("can't set EZMediaPlayer twice")
            }

            val old = field
            field = value
            // Releases the old player and wires up the new one.
            onSetEZMediaPlayer(old, value)
        }

    @Throws(PlayerException::class)
    override fun startInternal() {
        // Queued on playExecutor ahead of the base start, so the caller does not wait on the SDK.
        setMakeKeyFrame().async()
        super.startInternal()
    }

    override var screenCount = 0

    @Suppress("DEPRECATION")
    override fun onInfo(info: EZMediaPlayer.MediaInfo?) {
        super.onInfo(info)

        // A null info still reaches the base class but is dropped here.
        info ?: return

        when (info) {
            EZMediaPlayer.MediaInfo.MEDIA_INFO_START_PLAYING -> ezMediaPlayer?.let { handlePlaySuccess(it) }
            EZMediaPlayer.MediaInfo.MEDIA_INFO_VIDEO_SIZE_CHANGED -> ezMediaPlayer?.let { handleVideoSizeChanged(it) }
            else -> {}
        }
    }

    override fun onError(error: EZMediaPlayer.MediaError?, detailErrorCode: Int) {
        // Reset before the base handler runs, so anything it triggers already sees the player as
        // not playing.
        playStatus = 0
        super.onError(error, detailErrorCode)
    }

    override fun onDetailError(detailErrorCode: Int): Boolean {
        // the device turned out to be an IP channel: restart once as such, unless stopped
        if (detailErrorCode == 330004) {
            // isIPChan also guards against a second restart, and returning true keeps the base
            // class from handling the code.
            if (!isIPChan) {
                if (!stopStatus) {
                    isIPChan = true
                    playExecutor.execute { restart() }
                    return true
                }
            }
        }
        return super.onDetailError(detailErrorCode)
    }

    override fun getOSDTime(): Calendar? {
        // Without a player the result is null even if a value is cached; if the player has no
        // time, the last cached value is returned.
        val mediaPlayer = ezMediaPlayer ?: return null
        val time = mediaPlayer.osdTime
        if (time == null && osdTime == null) {
            return null
        }
        if (osdTime == null) {
            osdTime = Calendar.getInstance()
        }

        if (time != null) {
            //		e.g.	osdTime.set(Calendar.HOUR, time.hour);
            //		wrong because of that Calendar.HOUR means 12 hours pattern format
            osdTime!!.set(time.year, time.month - 1, time.day, time.hour, time.min, time.sec)
        }
        // Cloned so that callers cannot change the shared cache.
        return osdTime!!.clone() as Calendar
    }

    protected fun setOSDTime(time: Calendar?) {

        if (time == null) return
        if (osdTime == null) {
            osdTime = Calendar.getInstance()
        }

        LogHelper.d("PlayerComponent") { "${getDeviceID()}/${getChannelNo()} setOSDTime:$time" }

        // Only the millis are copied, so the caller's Calendar is never kept.
        osdTime!!.timeInMillis = time.timeInMillis
    }

    private fun onSetEZMediaPlayer(old: EZMediaPlayer?, player: EZMediaPlayer?) {
        // Cleared so that refreshPlay does nothing until a display is set on the new player.
        sdkPlaySurface = null
        if (old != null) {
            old.release()
            if (GlobalHolder.configParam.getSaveRawPlayStream()) {
                old.setOnStreamDataListener(null)
                try {
                    streamOutputStream?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                streamOutputStream = null
            }
        }

        if (player != null) {
            player.setDelayListener(onDelayListener)
            // Both listeners forward into this instance's handlers and report the event as
            // consumed.
            player.setOnInfoListener(object : EZMediaPlayer.OnInfoListener {
                override fun onInfo(player: EZMediaPlayer, info: EZMediaPlayer.MediaInfo?): Boolean {
                    this@PlayerImpl.onInfo(info)
                    return true
                }
            })
            player.setOnErrorListener(object : EZMediaPlayer.OnErrorListener {
                override fun onError(player: EZMediaPlayer, e: EZMediaPlayer.MediaError?, i: Int): Boolean {
                    this@PlayerImpl.onError(e, i)
                    return true
                }
            })

            // 设置待设置的播放视图
            setPendingDisplay().execute()
            if (GlobalHolder.configParam.getSaveRawPlayStream()) {
                // For example, type 1 gives
                // <appFilePath>/Temp/LivePlayStreamData_<device>_<channel>_<millis>, and any other
                // type uses Playback.
                val path = GlobalHolder.globalParam.getAppFilePath() + "/Temp/" + (if (streamerType == 1) "LivePlay" else "Playback") + "StreamData_" + getDeviceID() + "_" + getChannelNo() + "_" + System.currentTimeMillis()
                val test = File(path)
                if (!test.parentFile.exists()) {
                    test.parentFile.mkdirs()
                }

                // If opening fails the stream stays null, and the data listener then drops every
                // chunk.
                try {
                    streamOutputStream = FileOutputStream(test)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
                player.setOnStreamDataListener(onStreamDataListener)
            }
        }
    }

    private fun setPendingDisplay(): Procedure<Unit, NoException> {
        // Reads playSurface when called, so the latest surface is the one applied.
        return setDisplay(playSurface)
    }

    private fun setDisplay(display: Any?): Procedure<Unit, NoException> {
        // Binding to playExecutor orders display changes with the other play procedures.
        return BaseProcedure.create(DisplayCall(this, display)).executor(playExecutor)
    }

    /**
     * Must be non-null for refreshPlay to act, and is reset whenever the player changes.
     */
    internal var sdkPlaySurface: Any? = null

    @Suppress("DEPRECATION")
    override fun setPlaySurface(playSurface: Any?) {
        // The FEC player gets the surface directly, not through the executor.
        fecMediaPlayer?.setPlaySurface(playSurface)

        this.playSurface = playSurface

        // While stopped the display is cleared with null, but the surface is still kept for later.
        setDisplay(if (stopStatus) null else playSurface).async(null)
    }

    private fun handleVideoSizeChanged(mp: EZMediaPlayer) {
        videoWidth = mp.videoWidth
        videoHeight = mp.videoHeight
        // Before play success the size is only stored, and it goes out with message 104 instead.
        if (playStatus == 2) {
            sendMessage(107, videoWidth, videoHeight)
        }
    }

    protected open fun handlePlaySuccess(mp: EZMediaPlayer) {
        if (streamerType == 1) {
            // Elapsed time is measured with elapsedRealtime, so startPlayTime has to be set from
            // that same clock.
            Utils.debugToast(context) {
                "${getDeviceID()}/${getChannelNo()} 播放出流时间：${SystemClock.elapsedRealtime() - startPlayTime}"
            }
        }

        retryed = false
        val old = playStatus

        // Going through the setter, this re-applies the pending display.
        playStatus = 2
        playType = convertPlayType()
        LogHelper.d("PlayerComponent", "${getDeviceID()}/${getChannelNo()} handlePlaySuccess client type:$playType, playStatus:$old")
        sendMessage(104, videoWidth, videoHeight)
        //播放统计,  此处计算通过海康SDK拉流的统计
        if (isPlayByNetSDK()) {
            appLocalPlayEvent?.let {
                it.setDisplayTime(System.currentTimeMillis())
                it.resolution = "${mp.videoWidth}*${mp.videoHeight}"
            }
        } else {
            appLocalPlayEvent = null
        }
    }

    private fun convertPlayType(): Int {
        // Falls back to -1 when there is no player.
        return Utils.convertPlayType(ezMediaPlayer?.clientType ?: -1)
    }

    private val onDelayListener = object : EZMediaPlayer.OnDelayListener {
        override fun onDelay(mp: EZMediaPlayer, delayTime: Float) {
            // Delay reports that arrive after a stop are not forwarded as message 119.
            if (stopStatus) {
                return
            }
            sendMessage(119, java.lang.Float.valueOf(delayTime))
        }
    }

    private fun setMakeKeyFrame(): Procedure<Unit, NoException> {
        return BaseProcedure.create(object : Call<Unit> {
            override fun call() {
                // Needs a NetSDK user id of 0 or more and no stop; iStreamType 1 calls
                // NET_DVR_MakeKeyFrame, 2 calls the Sub variant, and any other value does nothing.
                if ((sdkInitParam?.iNetSDKUserId ?: -1) >= 0) {
                    if (!stopStatus) {
                        if (sdkInitParam!!.iStreamType == 1) {
                            HCNetSDK.getInstance().NET_DVR_MakeKeyFrame(sdkInitParam!!.iNetSDKUserId, sdkInitParam!!.iChannelNumber)
                        } else if (sdkInitParam!!.iStreamType == 2) {
                            HCNetSDK.getInstance().NET_DVR_MakeKeyFrameSub(sdkInitParam!!.iNetSDKUserId, sdkInitParam!!.iChannelNumber)
                        }
                    }
                }
            }
        }).executor(playExecutor)
    }

    protected fun refreshPlay(): Procedure<Unit, NoException> {
        return BaseProcedure.create(object : Call<Unit> {
            override fun call() {
                // Acts only with a player, a display set on it, no stop, and status 2.
                if (ezMediaPlayer != null && !stopStatus && sdkPlaySurface != null && playStatus == 2) {
                    ezMediaPlayer?.refreshPlay()
                }
            }
        }).executor(playExecutor)
    }

    override fun capture(path: String): Procedure<Boolean, NoException> {
        return BaseProcedure.create(object : Call<Boolean> {
            override fun call(): Boolean {
                // True only when the player returns 0; with no player the result is false.
                ezMediaPlayer?.let {
                    val result = it.capture(path)
                    LogHelper.d("PlayerComponent", "capture path:$path result:$result")
                    if (result == 0) {
                        return true
                    }
                }
                return false
            }
        }).executor(playExecutor)
    }

    override fun setAbort() {
        super.setAbort()
        // The abort is passed on to the FEC player as well.
        fecMediaPlayer?.setAbort()
    }

    override fun switchToHard(hard: Boolean): Procedure<Unit, NoException> {
        return BaseProcedure.create(object : Call<Unit> {
            override fun call() {
                // All of these must hold (API above 16, not stopped, a player present, deviceInfo
                // missing or local, and hard decode preferred in config); otherwise the request is
                // silently ignored.
                if (Build.VERSION.SDK_INT > 16 && !stopStatus
                        && ezMediaPlayer != null
                        && (deviceInfo == null || deviceInfo!!.isLocal)
                        && GlobalHolder.configParam.getHardDecodeFirst()) {
                    ezMediaPlayer?.switchToHard(hard)
                }
            }
        }).executor(playExecutor)
    }

    override fun isHard(): Boolean {
        return ezMediaPlayer?.isHard ?: false
    }

    override fun getStreamFlow(): Long {
        // Reports 0 unless the player is playing.
        if (ezMediaPlayer == null || playStatus != 2) {
            return 0L
        }
        return ezMediaPlayer?.streamFlow ?: 0L
    }

    private var streamOutputStream: FileOutputStream? = null
    private val onStreamDataListener = object : EZMediaPlayer.OnStreamDataListener {
        override fun onDataCallBack(dataType: Int, data: ByteArray?, len: Int) {
            if (streamOutputStream != null && !stopStatus && data != null) {
                // Only data types 1 and 2 are written to the file.
                if (dataType != 1 && dataType != 2) {
                    return
                }
                GlobalHolder.localExecutor.execute(object : Runnable {
                    // The array is copied here so that the write on localExecutor works on its own
                    // bytes.
                    val bytes: ByteArray = data.copyOfRange(0, data.size)
                    override fun run() {
                        try {
                            streamOutputStream?.write(bytes)
                            LogHelper.d("PlayerComponent", "writeData on StreamDataListener len:$len")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            }
        }
    }

    /**
     * Synchronized and cleared after logging, so of two concurrent submits only one sends the
     * event.
     */
    @Synchronized
    protected fun submitAppLocalPlayEvent() {
        appLocalPlayEvent?.let {
            it.setStopTime(System.currentTimeMillis())
            GlobalHolder.globalParam.onDcLog(it)
            appLocalPlayEvent = null
        }
    }
}
