/*
 * Shared base for stream sources. It turns media player info and error callbacks into recovery
 * steps (play-type switches, token fetches, device relogin, VTM refresh, delayed restart) or into
 * failure messages posted to the handler. Subclasses supply start, stop and sendPlayFailMsg.
 * Recovery work runs on playExecutor, while VTM refresh and login checks run on
 * GlobalHolder.remoteExecutor. setDeviceCamera must be called before any callback, because
 * deviceID, channelNo and several recovery paths dereference the params with !!. After setAbort
 * sets stopStatus, callbacks are ignored and queued tasks return early.
 */
package com.ys.ezplayer.player

import android.content.Context
import android.os.Handler
import com.ez.player.EZMediaPlayer.MediaError
import com.ez.player.EZMediaPlayer.MediaInfo
import com.ez.stream.InitParam
import com.ys.ezplayer.common.GlobalHolder
import com.ys.ezplayer.common.StreamClientManager
import com.ys.ezplayer.error.PlayerException
import com.ys.ezplayer.param.CameraParam
import com.ys.ezplayer.param.DeviceParam
import com.ys.ezplayer.utils.LogHelper
import com.ys.ezplayer.utils.Utils
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import java.util.concurrent.ExecutorService

abstract class Streamer(context: Context, protected val streamerType: Int) :
    IStreamer {
    @JvmField
    protected val context: Context
    @JvmField
    var deviceInfo: DeviceParam? = null
    @JvmField
    var cameraInfo: CameraParam? = null
    @JvmField
    val streamClientManager: StreamClientManager
    @JvmField
    protected var sdkInitParam: InitParam? = null
    override var handler: Handler? = null
    /**
     * 获取播放类型
     *
     * @return 0:内网取流  7:sdk拉流
     */
    override var playType = 0
        protected set
    @JvmField
    var stopStatus = false
    @JvmField
    protected var retryed = false
    /**
     * One-shot guard so 330102/330154 trigger at most one relogin per instance.
     */
    private var relogined = false
    /**
     * Caps VTM refreshes at 3 per instance. This class never decrements it.
     */
    private var refreshVtmInfoCount = 0
    /**
     * Makes 245411, 260007 and 360014 fetch tokens only once. 260008 is not guarded.
     */
    private var tokenSet = false
    @JvmField
    protected var isLoginDevice = false
    @JvmField
    protected var isLoginedDevice = false
    @JvmField
    protected val playExecutor: ExecutorService
    override fun setDeviceCamera(deviceInfo: DeviceParam, cameraInfo: CameraParam) {
        this.deviceInfo = deviceInfo
        this.cameraInfo = cameraInfo
        isLoginDevice = deviceInfo.hasLoginNameAndPassword
    }

    open val deviceID: String
        get() = deviceInfo!!.deviceSerial
    open val channelNo: Int
        get() = cameraInfo!!.channelNo
    override val isPlayByNetSDK: Boolean
        get() = playType == 7

    /**
     * NEED_TOKENS fetches tokens without restarting. Each SWITCH case records a play type: direct
     * inner 2, direct outer 3, P2P 1, private stream 0, direct reverse 6.
     */
    open fun onInfo(info: MediaInfo?) {
        if (stopStatus) return
        LogHelper.d("PlayerComponent") { "$deviceID/$channelNo onInfo info:$info" }
        // The null check comes after logging, so null info is still logged.
        if (info == null) return
        when (info) {
            MediaInfo.MEDIA_INFO_NEED_TOKENS -> setTokens(false)
            MediaInfo.MEDIA_INFO_SWITCH_TO_DIRECT_INNER -> {
                handlePlayTypeSwitch(2)
                return
            }

            MediaInfo.MEDIA_INFO_SWITCH_TO_DIRECT_OUTER -> {
                handlePlayTypeSwitch(3)
                return
            }

            MediaInfo.MEDIA_INFO_SWITCH_TO_P2P -> {
                handlePlayTypeSwitch(1)
                return
            }

            MediaInfo.MEDIA_INFO_SWITCH_TO_PRIVATE_STREAM -> {
                handlePlayTypeSwitch(0)
                return
            }

            MediaInfo.MEDIA_INFO_SWITCH_TO_DIRECT_REVERSE -> {
                handlePlayTypeSwitch(6)
            }

            else -> {}
        }
    }

    /**
     * A detail code of 0 is dropped even when an error is given. Out of memory, timeout and secret
     * key errors map to fixed results. Unknown errors, other errors and a null error all go
     * through convertSdkError and the recovery in onDetailError.
     */
    open fun onError(error: MediaError?, detailErrorCode: Int) {
        if (stopStatus) return
        if (detailErrorCode == 0) return
        LogHelper.d("PlayerComponent") { "$deviceID/$channelNo onError error:$error, detailErrorCode:$detailErrorCode" }
        if (error != null) {
            when (error) {
                MediaError.MEDIA_ERROR_OUTOF_MEMORY -> {
                    sendPlayFailMsg(269999)
                    return
                }

                MediaError.MEDIA_ERROR_TIMEOUT -> {
                    sendPlayFailMsg(260015)
                    return
                }

                MediaError.MEDIA_ERROR_SECRET_KEY -> {
                    sendMessage(112)
                    return
                }

                MediaError.MEDIA_ERROR_UNKNOWN -> {
                    handleDetailError(PlayerException.convertSdkError(detailErrorCode))
                    return
                }

                else -> {}
            }
        }
        handleDetailError(PlayerException.convertSdkError(detailErrorCode))
    }

    /**
     * A failure message is sent only when no recovery was started.
     */
    private fun handleDetailError(detailErrorCode: Int) {
        if (!onDetailError(detailErrorCode)) {
            sendPlayFailMsg(detailErrorCode)
        }
    }

    /**
     * @param detailErrorCode
     * @return true 错误处理成功自动重试，false 错误处理失败
     */
    protected open fun onDetailError(detailErrorCode: Int): Boolean {
        // When a guard is already spent, the case falls through to false. For example, a second
        // 245411 reports failure instead of fetching tokens again.
        when (detailErrorCode) {
            241006,
            241007,
            241008,
            241009,
            245530 -> {
                refreshVtmInfo(detailErrorCode)
                return true
            }

            245411,
            260007,
            360014 -> if (!tokenSet) {
                setTokens(true)
                tokenSet = true
                return true
            }

            260008 -> {
                setTokens(true)
                return true
            }

            // Returns true so that no failure code is posted. Message 112 is sent, and stop runs
            // asynchronously.
            260021 -> {
                sendMessage(112)
                playExecutor.execute {
                    stop()
                }
                return true
            }

            330005 -> {
                // Applies only to local devices, once per instance. The restart waits 1 s on the
                // executor so this callback is not blocked.
                if (deviceInfo!!.isLocal && !retryed) {
                    retryed = true
                    playExecutor.execute {
                        try {
                            Thread.sleep(1000)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                        restart()
                    }
                    return true
                }
            }

            330102,
            330154 -> if (!relogined) {
                reloginDevice()
                relogined = true
                return true
            }

            else -> {
            }
        }
        return false
    }

    /**
     * Stores the new type so isPlayByNetSDK reflects it, then notifies the handler with message
     * 113.
     */
    private fun handlePlayTypeSwitch(playType: Int) {
        this.playType = playType
        Utils.debugToast(context) { deviceID + "/" + channelNo + " 取流切换：" + playType }
        sendMessage(113, playType)
    }

    protected fun checkLoginDevice() {
        GlobalHolder.remoteExecutor.execute { deviceInfo!!.checkLoginDevice() }
    }

    /**
     * The fetch runs on playExecutor. On failure it posts 260008. On success it restarts only when
     * asked, so the NEED_TOKENS info path (false) leaves playback running.
     */
    protected fun setTokens(restartOnFetch: Boolean) {
        playExecutor.execute {
            if (stopStatus) return@execute
            val result = streamClientManager.fetchTokens()
            if (!result) {
                sendPlayFailMsg(260008)
            } else if (restartOnFetch) {
                restart()
            }
        }
    }

    protected fun reloginDevice() {
        playExecutor.execute {
            if (stopStatus) return@execute
            // The defaults mean a login that returns -1 without throwing is reported as 330000.
            var loginId = -1
            var errorCode = 330000
            // Clears the old login id and flag first, so a failed login leaves no stale session.
            deviceInfo!!.setLoginId(-1)
            isLoginedDevice = false
            try {
                loginId = deviceInfo!!.login()
                isLoginedDevice = true
            } catch (e: PlayerException) {
                LogHelper.w("PlayerComponent", e)
                errorCode = e.errorCode
            }
            if (loginId != -1) {
                restart()
            } else {
                sendPlayFailMsg(errorCode)
            }
        }
    }

    /**
     * Synchronized so that restarts requested by several executor tasks run their stop/start pairs
     * one after another. A start failure becomes a fail message instead of propagating to the
     * executor.
     */
    @Synchronized
    protected fun restart() {
        if (stopStatus) return
        stop()
        try {
            start()
        } catch (e: PlayerException) {
            sendPlayFailMsg(e.errorCode)
        }
    }

    /**
     * 刷新VTM地址
     * @param errorCode
     */
    protected fun refreshVtmInfo(errorCode: Int) {
        if (cameraInfo != null && refreshVtmInfoCount < 3) {
            refreshVtmInfoCount++
            LogHelper.d("PlayerComponent") { deviceID + "/" + channelNo + " refreshVtmInfo:" + refreshVtmInfoCount }
            GlobalHolder.remoteExecutor.execute(RefreshVtmInfoRunnable(this, errorCode))
        } else {
            sendPlayFailMsg(errorCode)
        }
    }

    /**
     * Only sets the flag. It does not stop a running stream itself.
     */
    override open fun setAbort() {
        stopStatus = true
    }

    protected abstract fun sendPlayFailMsg(errorCode: Int)

    protected fun sendMessage(message: Int, obj: Any?) {
        sendMessage(message, 0, 0, obj)
    }

    @JvmOverloads
    protected fun sendMessage(message: Int, arg1: Int = 0, arg2: Int = 0, obj: Any? = null) {
        val handler = this.handler
        if (handler == null) {
            LogHelper.e("PlayerComponent", "sendMessage mHandler is null:$message")
            return
        }
        val msg = handler.obtainMessage()
        msg.what = message
        msg.arg1 = arg1
        msg.arg2 = arg2
        msg.obj = obj
        handler.sendMessage(msg)
    }

    /**
     * GlobalHolder.playExecutor must be set before any Streamer is built, or the !! throws.
     */
    init {
        this.context = context.applicationContext
        streamClientManager = StreamClientManager.instance
        playExecutor = GlobalHolder.playExecutor!!
    }
}
