/*
 * Base streamer that runs start, stop and restart as procedures on the shared play executor, each
 * locked on the instance, and calls registered StreamerFunction hooks around them. Player
 * callbacks enter through onInfo and onError. Info events record a new play type or fetch tokens.
 * Errors become detail codes that onDetailError either recovers from (token refresh, one relogin,
 * one local-playback retry, up to three VTM refreshes) or passes to the subclass's
 * sendPlayFailMsg. Once setAbort raises stopStatus, callbacks and pending recoveries return
 * without acting.
 */
package com.ys.ezplayer.streamer

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import com.ez.player.EZMediaPlayer
import com.ez.stream.InitParam
import com.ys.ezplayer.common.GlobalHolder
import com.ys.ezplayer.common.StreamClientManager
import com.ys.ezplayer.error.NoException
import com.ys.ezplayer.error.PlayerException
import com.ys.ezplayer.param.CameraParam
import com.ys.ezplayer.param.DeviceParam
import com.ys.ezplayer.procedure.BaseProcedure
import com.ys.ezplayer.procedure.Call
import com.ys.ezplayer.procedure.Procedure
import com.ys.ezplayer.streamer.function.StreamerFunction
import com.ys.ezplayer.streamer.source.DeviceSource
import com.ys.ezplayer.streamer.source.Source
import com.ys.ezplayer.utils.LogHelper
import com.ys.ezplayer.utils.Utils
import java.util.concurrent.ExecutorService

abstract class StreamerImpl(
    context: Context,
    protected val streamerType: Int,
    source: Source,
) : StreamerInternal {

    /**
     * One-shot guards: the token refresh for 245411/260007/360014 and the relogin for
     * 330102/330154 each happen at most once per instance, because nothing here clears these
     * flags.
     */
    private var tokenSet = false
    private var relogined = false
    @JvmField
    protected var isLoginedDevice = false // 本地登录标志
    @JvmField
    protected var retryed = false // 标识是否在本地回放失败后，已经重试继续本地回放，只重试一次
    /**
     * Set only by setAbort in this class; callbacks, token fetch, relogin and restart return early
     * once it is true.
     */
    @JvmField
    var stopStatus = false // 是否已经停止的标志位
    /**
     * refreshVtmInfo allows three refreshes; from the fourth matching error on, the code goes
     * straight to sendPlayFailMsg.
     */
    private var refreshVtmInfoCount = 0 // 刷新vtm地址次数

    /**
     * Keeps the application context, not the one passed in, and throws if it is null.
     */
    @JvmField
    protected val context: Context = context.applicationContext!!
    final override val source: Source = source

    /**
     * Both stay null for a source that is not a DeviceSource, so relogin does nothing and VTM
     * errors are reported at once.
     */
    @JvmField
    var deviceInfo: DeviceParam? = (source as? DeviceSource)?.deviceParam // 设备信息
    @JvmField
    protected var cameraInfo: CameraParam? = (source as? DeviceSource)?.cameraParam // 通道号相关信息
    @JvmField
    protected val streamClientManager: StreamClientManager = StreamClientManager.instance
    @JvmField
    var sdkInitParam: InitParam? = null // 取流初始化参数
    @JvmField
    protected var isLoginDevice // 设备是否配置了登录用户名和密码
            : Boolean
    /**
     * Set by onInfo switch events: private stream 0, P2P 1, direct inner 2, direct outer 3, direct
     * reverse 6.
     */
    override var playType = 0 // 标识当前取流类型
        protected set
    @JvmField
    protected val playExecutor: ExecutorService = GlobalHolder.playExecutor!!
    override var handler: Handler? = null
    /**
     * Hooks run in insertion order on start, stop and prepare; duplicates are kept and each copy
     * runs.
     */
    private val functions = ArrayList<StreamerFunction>()

    init {
        isLoginDevice = deviceInfo?.hasLoginNameAndPassword
            ?: false
    }

    /**
     * 添加取流前后的一些特殊处理，可重复添加，添加后一直有效
     */
    override fun addFunction(function: StreamerFunction) {
        functions.add(function)
    }

    /**
     * Falls back to an empty string, and to channel 0 below, when there is no device info; both
     * feed log and toast text.
     */
    open fun getDeviceID(): String {
        return deviceInfo?.deviceSerial ?: ""
    }

    open fun getChannelNo(): Int {
        return cameraInfo?.channelNo ?: 0
    }

    /**
     * Runs startInternal on playExecutor; the lock on this instance keeps start, stop and restart
     * from overlapping.
     */
    final override fun start(): Procedure<Unit, PlayerException> {
        return BaseProcedure.create(
            Call {
                synchronized(this) { startInternal() }
            }
        )
            .executor(playExecutor)
    }

    @Throws(PlayerException::class)
    protected open fun startInternal() {
        // A hook that throws PlayerException ends the loop, so later hooks are skipped.
        for (function in functions) {
            function.onStart()
        }
    }

    final override fun stop(): Procedure<Unit, NoException> {
        return BaseProcedure.create(
            Call {
                synchronized(this) {
                    stopInternal()
                }
            }
        )
            .executor(playExecutor)
    }

    protected open fun stopInternal() {
        // Message 120 is posted before the stop hooks run.
        sendMessage(120)
        for (function in functions) {
            function.onStop()
        }
    }

    protected open fun onInfo(info: EZMediaPlayer.MediaInfo?) {
        if (stopStatus) return
        LogHelper.d("PlayerComponent") {
            "${getDeviceID()}/${getChannelNo()} onInfo info:$info"
        }
        when (info) {
            EZMediaPlayer.MediaInfo.MEDIA_INFO_NEED_TOKENS -> {
                // Fetches tokens without restarting, unlike the error path, which passes true.
                setTokens(false).async()
            }

            EZMediaPlayer.MediaInfo.MEDIA_INFO_PLAY_PREPARED -> {
                for (function in functions) {
                    function.onPrepare()
                }
            }

            EZMediaPlayer.MediaInfo.MEDIA_INFO_SWITCH_TO_DIRECT_INNER -> {
                handlePlayTypeSwitch(2)
            }

            EZMediaPlayer.MediaInfo.MEDIA_INFO_SWITCH_TO_DIRECT_OUTER -> {
                handlePlayTypeSwitch(3)
            }

            EZMediaPlayer.MediaInfo.MEDIA_INFO_SWITCH_TO_P2P -> {
                handlePlayTypeSwitch(1)
            }

            EZMediaPlayer.MediaInfo.MEDIA_INFO_SWITCH_TO_PRIVATE_STREAM -> {
                handlePlayTypeSwitch(0)
            }

            EZMediaPlayer.MediaInfo.MEDIA_INFO_SWITCH_TO_DIRECT_REVERSE -> {
                handlePlayTypeSwitch(6)
            }

            else -> {}
        }
    }

    protected open fun onError(error: EZMediaPlayer.MediaError?, detailErrorCode: Int) {
        if (stopStatus) return
        LogHelper.d("PlayerComponent") {
            "${getDeviceID()}/${getChannelNo()} onError error:$error, detailErrorCode:$detailErrorCode"
        }
        // Only out-of-memory, timeout and secret-key errors are handled directly; every other
        // error, null included, goes through convertSdkError and onDetailError.
        when (error) {
            EZMediaPlayer.MediaError.MEDIA_ERROR_OUTOF_MEMORY -> sendPlayFailMsg(269999)

            EZMediaPlayer.MediaError.MEDIA_ERROR_TIMEOUT -> sendPlayFailMsg(260015)

            EZMediaPlayer.MediaError.MEDIA_ERROR_SECRET_KEY -> {
                // Posts message 112 and stops asynchronously instead of reporting a failure code.
                sendMessage(112)
                stop().async()
            }

            else -> handleDetailError(PlayerException.convertSdkError(detailErrorCode))
        }
    }

    private fun handleDetailError(detailErrorCode: Int) {
        // Unrecovered codes are reported as play failures, including cases whose one-shot guard
        // already fired.
        if (!onDetailError(detailErrorCode)) {
            sendPlayFailMsg(detailErrorCode)
        }
    }

    /**
     * 处理详细错误码，返回true表示已处理
     */
    protected open fun onDetailError(detailErrorCode: Int): Boolean {
        // Each branch that returns true has started its own recovery; a case whose inner if fails
        // reaches the final return false.
        when (detailErrorCode) {
            241006, 241007, 241008, 241009, 245530 -> {
                refreshVtmInfo(detailErrorCode)
                return true
            }

            // Example: the first 260007 refreshes tokens and restarts; a second 260007 skips this
            // branch, returns false and is reported.
            245411, 260007, 360014 -> if (!tokenSet) {
                setTokens(true).async()
                tokenSet = true
                return true
            }

            260008 -> {
                // Unguarded, so every 260008 triggers another token fetch and restart.
                setTokens(true).async()
                return true
            }

            260021 -> {
                sendMessage(112)
                stop().async()
                return true
            }

            330005 -> {
                if (deviceInfo != null) {
                    //判断是本地回放还是远程回放，如果是本地回放，再次调用start接口
                    // 异常处理流程：stopPlay->start
                    if (deviceInfo!!.isLocal && !retryed) {
                        // Only local playback gets one restart, scheduled with async(1000); a
                        // second 330005, or remote playback, is reported.
                        retryed = true
                        restart().async(1000)
                        return true
                    }
                }
            }

            330102, 330154 -> if (!relogined) {
                reloginDevice().async()
                relogined = true
                return true
            }

            else -> {}
        }
        return false
    }

    protected abstract fun sendPlayFailMsg(errorCode: Int)

    private fun handlePlayTypeSwitch(playType: Int) {
        // Records the new path for isPlayByNetSDK, shows a debug toast, and posts message 113 with
        // the play type in arg1.
        this.playType = playType
        Utils.debugToast(context) {
            getDeviceID() + "/" + getChannelNo() + " 取流切换：" + playType
        }
        sendMessage(113, playType, 0, null)
    }

    protected fun checkLoginDevice() {
        // Runs the device check on the remote executor; does nothing without device info.
        GlobalHolder.remoteExecutor.execute {
            val deviceParam = deviceInfo ?: return@execute
            deviceParam.checkLoginDevice()
        }
    }

    /**
     * 重新获取Tokens，成功后根据isNowPlay判断是否重新取流，失败则发送播放失败消息
     *
     * @param isNowPlay 标识是否马上启动预览或直播
     */
    private fun setTokens(isNowPlay: Boolean): Procedure<Unit, NoException> {
        return BaseProcedure.create(
            Call {
                if (stopStatus) return@Call

                val isSuccess = streamClientManager.fetchTokens()
                if (isSuccess) {
                    if (isNowPlay) {
                        // Restarts synchronously inside this procedure once tokens are refreshed.
                        restart().execute()
                    }
                } else {
                    // A failed fetch always reports 260008, whatever isNowPlay is.
                    sendPlayFailMsg(260008)
                }
            }
        )
            .executor(playExecutor)
    }

    /**
     * 处理设备登录问题
     */
    private fun reloginDevice(): Procedure<Unit, NoException> {
        return BaseProcedure.create(
            Call {
                if (deviceInfo == null || stopStatus) {
                    return@Call
                }
                // Stays 330000 if login returns -1 without throwing.
                var errorCode = 330000
                // Clears the stored login id and the local flag first, so a failed attempt leaves
                // the device marked as not logged in.
                deviceInfo!!.setLoginId(-1)
                isLoginedDevice = false
                var loginId = -1
                try {
                    loginId = deviceInfo!!.login()
                    isLoginedDevice = true
                } catch (e: PlayerException) {
                    LogHelper.w("PlayerComponent", e)
                    errorCode = e.errorCode
                }

                val isLoginExecuted = loginId != -1 // 设备登录状态
                if (isLoginExecuted) {
                    // Any login id other than -1 counts as success and restarts playback.
                    restart().execute()
                } else {
                    sendPlayFailMsg(errorCode)
                }
            }
        ).executor(playExecutor)
    }

    fun restart(): Procedure<Unit, NoException> {
        return BaseProcedure.create(
            Call {
                // Stop, then start, under the instance lock; Java monitors are reentrant, so if
                // stop and start run on this thread, their own locks on this instance do not
                // block.
                synchronized(this) {
                    if (stopStatus) return@Call
                    stop().execute()

                    try {
                        start().execute()
                    } catch (e: PlayerException) {
                        // A start failure is reported by error code and not rethrown, because this
                        // procedure's error type is NoException.
                        sendPlayFailMsg(e.errorCode)
                    }
                }
            }
        )
            .executor(playExecutor)
    }

    private fun refreshVtmInfo(errorCode: Int) {
        // Without camera info there is nothing to refresh, so the incoming error code is reported.
        if (cameraInfo == null) {
            sendPlayFailMsg(errorCode)
            return
        }
        // Example: the first three VTM errors each trigger a refresh; the fourth is reported at
        // once.
        if (refreshVtmInfoCount < 3) {
            refreshVtmInfoCount++
            LogHelper.d("PlayerComponent") {
                "${getDeviceID()}/${getChannelNo()} refreshVtmInfo:$refreshVtmInfoCount"
            }
            GlobalHolder.remoteExecutor.execute {
                try {
                    GlobalHolder.remoteParam.updateVtmInfo(cameraInfo!!.deviceSerial, cameraInfo!!.channelNo)
                    // Restarts when the stream's address may be stale: no init parameters, a
                    // changed IP, or a missing or changed port.
                    if (sdkInitParam == null) {
                        restart().async()
                        return@execute
                    }
                    val ezSdkPlayCallBackParam = cameraInfo!!
                    if (!TextUtils.equals(ezSdkPlayCallBackParam.vtmIp, sdkInitParam!!.szVtmIP)) {
                        // 如果刷新了下vtm信息，并且vtmIp和原先不一样，需要重新取流
                        restart().async()
                        return@execute
                    }
                    if (ezSdkPlayCallBackParam.vtmPort == null || ezSdkPlayCallBackParam.vtmPort!! != sdkInitParam!!.iVtmPort) {
                        // 如果刷新了下vtm信息，并且vtmPort和原先不一样，需要重新取流
                        restart().async()
                        return@execute
                    }
                } catch (e: Exception) {
                    LogHelper.w("PlayerComponent", e)
                }

                // Reached when the refreshed IP and port match the init parameters, or when the
                // refresh threw.
                sendPlayFailMsg(errorCode)
            }
        } else {
            sendPlayFailMsg(errorCode)
        }
    }

    override fun isPlayByNetSDK(): Boolean {
        // True only when playType is 7; no onInfo switch sets that value, so only a subclass can
        // set it through the protected setter.
        return playType == 7
    }

    override fun setAbort() {
        // Only raises the flag; a stop already queued still runs, while later callbacks and
        // recoveries return early.
        stopStatus = true
    }

    fun sendMessage(message: Int, obj: Any?) {
        sendMessage(message, 0, 0, obj)
    }

    @JvmOverloads
    protected fun sendMessage(message: Int, arg1: Int = 0, arg2: Int = 0, obj: Any? = null) {
        val handler = handler
        // With no handler attached, the message is logged and dropped.
        if (handler == null) {
            LogHelper.e("PlayerComponent", "sendMessage mHandler is null:$message")
            return
        }

        // Takes a message from the handler's pool, fills it, and posts it to that handler.
        handler.obtainMessage().run {
            what = message
            this.arg1 = arg1
            this.arg2 = arg2
            this.obj = obj
            handler.sendMessage(this)
        }
    }
}
