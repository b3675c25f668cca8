/*
 * Owns one process-wide native stream client manager, configures its timeouts and logging once,
 * and relays its global callbacks to any registered GlobalListener. Several callbacks first do
 * side work: they store host and port pairs, attach native device info to known devices, send
 * statistics to the dc log, and stop the process when data keeps arriving in the background. The
 * other methods set up native state under separate locks: one for the reverse-direct server start
 * and stop, one for the P2P secret with a flag that clear or change resets, and one for token
 * fetching. Stream clients are created and destroyed through the same manager.
 */
package com.ys.ezplayer.common

import android.content.Context
import android.os.Process
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.ez.jna.EZStreamSDKJNA
import com.ez.stream.EZStreamClient
import com.ez.stream.EZStreamClientManager
import com.ez.stream.EZTimeoutParam
import com.ys.ezplayer.data.datasource.DeviceCameraRepository
import com.ys.ezplayer.data.datasource.GlobalRepository
import com.ys.ezplayer.data.datasource.PlayTokenRepository
import com.ys.ezplayer.log.sdk.AppNetCheckPingEvent
import com.ys.ezplayer.log.sdk.AppReverseDirectUpnpEvent
import com.ys.ezplayer.param.DeviceParam
import com.ys.ezplayer.param.model.PlayCasDeviceInfo
import com.ys.ezplayer.param.model.internal.PlayVtduInfo
import com.ys.ezplayer.utils.JsonUtils
import com.ys.ezplayer.utils.LogHelper
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.min

class StreamClientManager private constructor() {

    companion object {
        @JvmStatic
        val instance: StreamClientManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            StreamClientManager()
        }
    }

    /**
     * Wall-clock milliseconds of the first data chunk seen while the app was in the background; 0
     * means no background period is being timed.
     */
    private var onDataInBackgroundTime: Long = 0

    internal var context: Context = GlobalHolder.application
    val ezStreamClientManager: EZStreamClientManager
    val currentNatType: Int get() = mCurrentNatType
    /**
     * Starts at 0 and changes only through setNatType, which also pushes the new value into the
     * native manager.
     */
    private var mCurrentNatType: Int = 0

    private val reverseDirectLock = Object()
    val isReverseDirectStarted: Boolean get() = mIsReverseDirectStarted
    private var mIsReverseDirectStarted: Boolean = false

    private val p2pConfigLock = Object()
    /**
     * Once true, setP2PConfigInfo returns early; clearP2PConfigInfo and onP2PConfigInfoChanged
     * turn it off again.
     */
    private var mIsP2PConfigSeted: Boolean = false

    private val tokenLock = Object()

    private val globalListeners = CopyOnWriteArrayList<GlobalListener>()

    init {
        ezStreamClientManager = EZStreamClientManager.create(
            context,
            null,
            EZStreamClientManager.EZ_NETSDK_KEY_PROJECT.EZ_NETSDK_KEY_DEFAULT
        )
        ezStreamClientManager.setOptimizeTimeout(true)
        // A blank config skips the block, so the native defaults stay in effect; malformed JSON is
        // caught below with the same result.
        val streamTimeoutConfig = GlobalHolder.configParam.getStreamTimeoutConfig()
        if (!TextUtils.isEmpty(streamTimeoutConfig)) {
            try {
                val timeoutJson = JSONObject(streamTimeoutConfig)
                val ezTimeoutParam = EZTimeoutParam().apply {
                    // optString yields an empty string for a missing key, so each of the three
                    // timeouts may be left unset on its own.
                    ezplayer = timeoutJson.optString("ezplayer")
                    casclient = timeoutJson.optString("casclient")
                    streamclient = timeoutJson.optString("streamclient")
                }
                LogHelper.d("PlayerComponent") { "EZStreamClientManager ezTimeoutParam:$ezTimeoutParam" }
                ezStreamClientManager.setTimeoutParam(ezTimeoutParam)
            } catch (ignored: JSONException) {
            }
        }
        ezStreamClientManager.setLogPrintEnable(GlobalHolder.configParam.getLog(), false)
        LogHelper.d("PlayerComponent") { "EZStreamClientManager version:${ezStreamClientManager.version}" }

        // The listener is registered last, so callbacks only arrive once timeouts and logging are
        // already configured.
        ezStreamClientManager.setGlobalListener(object : EZStreamClientManager.OnGlobalListener {
            override fun onP2PPreConnectStatistics(deviceId: String, statistics: String) {
                LogHelper.d("PlayerComponent") { "onP2PPreConnectStatistics:$statistics" }
                // globalListeners is a copy-on-write list, so registering or unregistering while a
                // callback is iterating is safe.
                for (l in globalListeners) {
                    l.onP2PPreConnectStatistics(deviceId, statistics)
                }
            }

            override fun onDirectPreConnectStatistics(deviceId: String, statistics: String) {
                LogHelper.d("PlayerComponent") { "onDirectPreConnectStatistics:$statistics" }
                for (l in globalListeners) {
                    l.onDirectPreConnectStatistics(deviceId, statistics)
                }
            }

            override fun onGlobalEventStatistics(eventType: Int, statistics: String) {
                LogHelper.d("PlayerComponent", "$eventType onGlobalEventStatistics:$statistics")
                // Only event type 1 is merged with an AppNetCheckPingEvent and reported; every
                // type is still forwarded to listeners.
                if (eventType == 1) {
                    val netCheckLog = JsonUtils.combineJson(AppNetCheckPingEvent(), statistics)
                    LogHelper.d("PlayerComponent", "网络检测信息:$netCheckLog")
                    GlobalHolder.globalParam.onDcLog(netCheckLog)
                }
                for (l in globalListeners) {
                    l.onGlobalEventStatistics(eventType, statistics)
                }
            }

            override fun onEvent(szDevSerial: String, eventType: Int, data: String?) {
                LogHelper.d("PlayerComponent", "$szDevSerial onEvent eventType:$eventType")
                if (eventType == 11) {
                    LogHelper.d("VTDU_CACHE") { "set > $szDevSerial=$data" }
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            val playVtduInfo = PlayVtduInfo()
                            val split: List<String> = data!!.split(':')
                            playVtduInfo.deviceSerial = szDevSerial
                            playVtduInfo.ip = split[0]
                            // Data with no colon or a non-numeric port throws here and is caught
                            // below, so nothing is saved for that event.
                            playVtduInfo.port = split[1].toInt()
                            DeviceCameraRepository.saveVtduInfo(playVtduInfo).local()
                        } catch (e: Exception) {
                            LogHelper.w("PlayerComponent", e)
                        }
                    }
                }
                for (l in globalListeners) {
                    l.onEvent(szDevSerial, eventType, data)
                }
            }

            override fun onReverseDirectUpnpStatistics(statistics: String) {
                LogHelper.d("PlayerComponent", "onReverseDirectUpnpStatistics:$statistics")
                // The UPnP result is only logged and reported; GlobalListener has no matching
                // method, so registered listeners never see it.
                val upnpLog = JsonUtils.combineJson(AppReverseDirectUpnpEvent(), statistics)
                LogHelper.d("PlayerComponent", "反向直连UPnP信息:$upnpLog")
                GlobalHolder.globalParam.onDcLog(upnpLog)
            }

            override fun onData(len: Int) {
                // 应用在后台持续收流超过5分钟时结束进程
                if (onDataInBackgroundTime != 0L && GlobalHolder.isAppForeground) {
                    onDataInBackgroundTime = 0
                } else if (onDataInBackgroundTime == 0L && !GlobalHolder.isAppForeground) {
                    onDataInBackgroundTime = System.currentTimeMillis()
                } else if (onDataInBackgroundTime > 0 &&
                    System.currentTimeMillis() - onDataInBackgroundTime > 5 * 60 * 1000 &&
                    !GlobalHolder.isAppForeground
                ) {
                    Process.killProcess(Process.myPid())
                }
                for (l in globalListeners) {
                    l.onData(len)
                }
            }

            override fun onPreconnectResult(szDevSerial: String, clientType: Int, isSuccess: Boolean) {
                LogHelper.d("PlayerComponent") { "onPreconnectResult szDevSerial:$szDevSerial, clientType:$clientType, isSuccess:$isSuccess" }
                for (l in globalListeners) {
                    l.onPreconnectResult(szDevSerial, clientType, isSuccess)
                }
            }

            override fun onDevInfoUpdated(szDevSerial: String, ezDevInfo: EZStreamSDKJNA.EZ_DEV_INFO) {
                LogHelper.d("PlayerComponent") { "onDevInfoUpdated szDevSerial:$szDevSerial" }
                // The active device list is tried before the device cache, and an unknown serial
                // skips the update but is still forwarded.
                var deviceInfo: DeviceParam? = GlobalHolder.globalParam.getDeviceInfo(szDevSerial)
                if (deviceInfo == null) {
                    deviceInfo = GlobalHolder.globalParam.getCacheDevice(szDevSerial)
                }
                if (deviceInfo != null) {
                    deviceInfo.casDeviceInfo = PlayCasDeviceInfo(ezDevInfo)
                }
                for (l in globalListeners) {
                    l.onDevInfoUpdated(szDevSerial, ezDevInfo)
                }
            }
        })
    }

    fun startReverseDirect() {
        val networkHelper = NetworkHelper.instance
        // On a mobile network the server is never started, and the flag stays unchanged.
        if (networkHelper.isMobile) {
            return
        }
        // Shared with stopReverseDirect, so a start and a stop cannot interleave and the flag
        // always matches the last native call that took effect.
        synchronized(reverseDirectLock) {
            if (!isReverseDirectStarted) {
                try {
                    val systemConfig = GlobalHolder.remoteParam.getSystemConfig()
                    if (null != systemConfig) {
                        val ret = ezStreamClientManager.startServerOfReverseDirect(
                            systemConfig.stun1Addr, systemConfig.stun1Port, 0
                        )
                        LogHelper.d("PlayerComponent", "startServerOfReverseDirect $ret")
                        // Only a 0 return marks the server as started; any other code leaves the
                        // flag off so the next call tries again.
                        if (0 == ret) {
                            mIsReverseDirectStarted = true
                        }
                    }
                } catch (e: Exception) {
                    LogHelper.w("PlayerComponent", e)
                }
            }
        }
    }

    fun stopReverseDirect() {
        synchronized(reverseDirectLock) {
            if (isReverseDirectStarted) {
                LogHelper.d("PlayerComponent", "stopServerOfReverseDirect")
                // The flag is cleared without checking the native result.
                ezStreamClientManager.stopServerOfReverseDirect()
                mIsReverseDirectStarted = false
            }
        }
    }

    fun setSSLTryCount(value: Int) {
        LogHelper.d("PlayerComponent", "setSSLTryCount $value")
        ezStreamClientManager.setSSLTryCount(value)
    }

    /**
     * Returns true only when the value actually changed, so repeating the same NAT type makes no
     * native call.
     */
    fun setNatType(natType: Int): Boolean {
        if (mCurrentNatType != natType) {
            LogHelper.d("PlayerComponent", "setNatType natType from $mCurrentNatType to $natType")
            mCurrentNatType = natType
            ezStreamClientManager.setP2PPublicParam(mCurrentNatType)
            return true
        }
        return false
    }

    /**
     * 设置P2P配置信息
     *
     * @return true：配置设置成功；false：配置设置失败
     */
    fun setP2PConfigInfo(): Boolean {
        synchronized(p2pConfigLock) {
            if (mIsP2PConfigSeted) {
                return true
            }
            val playP2pConfigInfo = GlobalRepository.getP2pConfigInfo().local()
            val secret = playP2pConfigInfo?.secret
            // expireTime is in seconds and must be over an hour away. With now = 1,000,000 s,
            // expireTime 1,002,000 is rejected (1,003,600 > 1,002,000) and 1,004,000 is accepted.
            // A value of 0 or less skips the expiry check.
            if (secret == null ||
                (secret.expireTime > 0 && System.currentTimeMillis() + 3600 * 1000 > secret.expireTime * 1000)
            ) {
                LogHelper.d("PlayerComponent") { "setP2PConfigInfo empty or invalid" }
                return false
            }
            val buffer = ShortArray(32)
            var secretData = secret.data
            // The first and last characters are dropped, so "[1, 2, 3]" becomes "1, 2, 3". This
            // assumes the secret is wrapped in one bracket character on each side.
            secretData = secretData.substring(1, secretData.length - 1)
            val values = secretData.split(',')
            // At most 32 values are copied: extra values are ignored, and a shorter list leaves
            // the remaining slots at 0.
            val len = min(buffer.size, values.size)
            for (i in 0 until len) {
                buffer[i] = values[i].trim().toShort()
            }
            // Set only after the secret is parsed, so a parse failure leaves the flag off and a
            // later call retries. A native failure below still leaves the flag on.
            mIsP2PConfigSeted = true
            LogHelper.d(
                "PlayerComponent",
                "setP2PConfigInfo setP2PV3ConfigInfo:" + ezStreamClientManager.setP2PV3ConfigInfo(
                    buffer, secret.saltIndex, secret.version
                )
            )
        }
        return true
    }

    /**
     * 清空P2P配置信息
     */
    fun clearP2PConfigInfo() {
        synchronized(p2pConfigLock) {
            mIsP2PConfigSeted = false
        }
    }
    fun onP2PConfigInfoChanged() {
        // Both steps run under one lock, and the inner synchronized is reentrant, so no other
        // caller can see the flag cleared before the reload.
        synchronized(p2pConfigLock) {
            mIsP2PConfigSeted = false
            setP2PConfigInfo()
        }
    }


    /**
     * 请求云播令牌
     */
    @WorkerThread
    fun fetchTokens(): Boolean {
        synchronized(tokenLock) {
            try {
                // This blocks until up to 50 tokens arrive, which is why it must run on a worker
                // thread. A null result throws on !!, is caught, and returns false.
                val strings = PlayTokenRepository.fetchTokens(50).get()!!
                // An empty token list is treated as a failure and leaves the native tokens as they
                // were.
                if (strings.isNotEmpty()) {
                    ezStreamClientManager.setTokens(strings.toTypedArray<String>())
                    return true
                }
            } catch (e: Exception) {
                LogHelper.w("PlayerComponent", e)
            }
        }
        return false
    }

    /**
     * 清空云播令牌
     */
    @WorkerThread
    fun clearTokens() {
        ezStreamClientManager.clearTokens()
    }

    /**
     * 创建流接入客户端
     */
    fun createCASClient(): EZStreamClient? {
        // May return null; the caller owns the client and must hand it back through destroyClient.
        return ezStreamClientManager.createCASClient()
    }


    /**
     * 销毁流接入客户端
     */
    fun destroyClient(client: EZStreamClient) {
        ezStreamClientManager.destroyClient(client)
    }

    fun registerListener(l: GlobalListener) {
        // Adding the same listener twice means it receives every callback twice, because the list
        // keeps duplicates.
        globalListeners.add(l)
    }

    fun unregisterListener(l: GlobalListener) {
        globalListeners.remove(l)
    }

    fun isP2PPreviewing(deviceSerial: String, channelNo: Int): Boolean {
        return ezStreamClientManager.isP2PPreviewing(deviceSerial, channelNo)
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the callbacks it
     * needs.
     */
    interface GlobalListener {
        fun onDevInfoUpdated(szDevSerial: String, ezDevInfo: EZStreamSDKJNA.EZ_DEV_INFO) {}
        fun onPreconnectResult(szDevSerial: String, clientType: Int, isSuccess: Boolean) {}
        fun onP2PPreConnectStatistics(deviceId: String, statistics: String) {}
        fun onDirectPreConnectStatistics(deviceId: String, statistics: String) {}
        fun onGlobalEventStatistics(eventType: Int, statistics: String) {}
        fun onData(len: Int) {}
        fun onEvent(szDevSerial: String, eventType: Int, data: String?) {}
    }
}
