/*
 * Tracks the device's active network and tells registered listeners each time it is re-read. init
 * stores the application context and builds the instance, whose constructor reads the network once
 * and then registers either a platform network callback (API 21 and up) or a connectivity
 * broadcast receiver; both post update onto a private handler thread. update polls
 * ConnectivityManager a few times, maps the result into a NetworkInfo snapshot, keeps the prior
 * snapshot in previousInfo, and passes both to every listener. getCurrentInfo re-reads on demand
 * when the last state was blocked or no network has been seen. init must run before getInstance or
 * any service lookup, since those read lateinit fields.
 */
package com.hikvision.hikconnect.sdk.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.annotation.RequiresApi
import com.hikvision.hikconnect.sdk.util.LogUtil

/**
 * 网络状态管理
 *
 */
class NetworkManager private constructor() {

    companion object {
        private val tag = NetworkManager::class.java.simpleName
        /**
         * Every lazy service lookup below reads this field, so each of them throws until init has
         * run.
         */
        private lateinit var appContext: Context
        private lateinit var instance: NetworkManager

        @JvmStatic
        fun getInstance(): NetworkManager = instance

        /**
         * The instance made by [init]; throws when init has not run yet.
         */
        @JvmStatic
        fun requireInstance(): NetworkManager {
            check(::instance.isInitialized) { "NetworkManager.init has not been called" }
            return instance
        }
        /**
         * Resolved on first access and then cached; the nullable cast lets a missing service
         * become null.
         */
        val connectivityManager by lazy {
            appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        }
        private val wifiManager by lazy { appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager? }

        val telephonyManager by lazy { appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager? }

        /**
         * Read once on first use and cached for the rest of the process.
         */
        val mobileIsp by lazy { readMobileIsp() }

        @JvmStatic
        fun init(context: Context) {
            appContext = context.applicationContext
            instance = NetworkManager()
        }

        /**
         * Picks an SSID source by API level: above O_MR1 it looks up the configured network whose
         * networkId matches the connection, and on O and O_MR1 it takes extraInfo from the passed
         * NetworkInfo. Below O neither source is tried. A null or empty result falls back to
         * WifiInfo.ssid, and "" is returned when there is no connection info.
         */
        @JvmStatic
        fun getWifiSsid(networkInfo: android.net.NetworkInfo?): String {
            var wifiSsid: String = ""
            val wifiInfo = wifiManager?.connectionInfo
            if (wifiInfo != null) {
                var ssid: String? = null
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                    val configuredNetworks = wifiManager?.configuredNetworks
                    val networkId = wifiInfo.networkId
                    val find = configuredNetworks?.find { it.networkId == networkId }
                    ssid = find?.SSID
                    LogUtil.debugLazy(tag) { "wifiSsid fromlist $ssid" }
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                    ssid = networkInfo?.extraInfo
                    LogUtil.debugLazy(tag) { "wifiSsid extraInfo $ssid" }
                }
                if (TextUtils.isEmpty(ssid)) {
                    ssid = wifiInfo.ssid ?: ""
                }
                LogUtil.debugLazy(tag) { "wifiSsid $ssid" }
                wifiSsid = ssid!!
            } else {
                LogUtil.debugLazy(tag) { "wifiSsid null" }
            }
            return wifiSsid
        }

        /**
         * Returns the SIM operator code as an integer, e.g. "12345" gives 12345. It returns 0 when
         * the SIM is not ready, or when the code is empty or contains non-digits.
         */
        private fun readMobileIsp(): Int {
            var isp = 0
            val begin = System.nanoTime()
            // This return comes before the try, so the cost log in finally runs only once the SIM
            // is ready.
            if (telephonyManager?.simState != TelephonyManager.SIM_STATE_READY) return isp
            try {

                val operator = telephonyManager?.simOperator ?: ""
                isp = if (operator.isNotEmpty() && android.text.TextUtils.isDigitsOnly(operator)) {
                    operator.toInt()
                } else 0
                LogUtil.debugLazy(tag) { "isp $isp" }

                return isp
            } finally {
                LogUtil.debugLazy(tag) { "mobileIsp cost ${System.nanoTime() - begin}" }

            }
        }

    }

    /**
     * The thread starts only when handler is first touched, which happens when the first broadcast
     * or callback posts work.
     */
    private val handlerThread = HandlerThread("NetworkManagerThread")
    private val handler: Handler by lazy {
        handlerThread.start()
        Handler(handlerThread.looper)
    }

    /**
     * Plain ArrayList: update() on the handler thread iterates a copy of it, so listeners may be
     * added or removed from another thread meanwhile.
     */
    @JvmField
    val listeners = ArrayList<OnChangeListener>()
    /**
     * True when the last update saw DetailedState.BLOCKED; until a connected state clears it,
     * every getCurrentInfo call re-reads synchronously.
     */
    private var blocked = false
    private var previousInfo = NetworkInfo()
    private var currentInfo = NetworkInfo()

    /**
     * update runs on the calling thread here, so init can block through four 150 ms sleeps when no
     * network is active; no listener is registered yet, so nobody is notified.
     */
    init {
        update()
        if (Build.VERSION.SDK_INT >= 21) {
            connectivityManager?.registerNetworkCallback(
                NetworkRequest.Builder().build(),
                NetworkCallback()
            )
        } else {
            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            appContext.registerReceiver(NetworkReceiver(), filter)
        }
    }

    /**
     * type stays -1 until a connected network is first recorded, since the disconnected path only
     * changes isAvailable; until then each call runs update on the caller's thread, retries
     * included.
     */
    @Synchronized
    fun getCurrentInfo(): NetworkInfo {
        if (blocked || currentInfo.type == -1) {
            update()
        }
        return currentInfo
    }

    /**
     * Type codes come from toNetworkInfo: 0 mobile, 1 Wi-Fi, 2 other; -1 means none recorded yet.
     */
    fun isMobile(): Boolean {
        return getCurrentInfo().type == 0
    }

    fun isWifi(): Boolean {
        return getCurrentInfo().type == 1
    }


    @Synchronized
    fun update() {
        LogUtil.debug(tag, "网络状态改变")
        val begin = System.nanoTime()

        try {
            // Copied before any change, so previousInfo keeps the old values even though
            // currentInfo may be mutated in place below.
            previousInfo = currentInfo.copy()

            //调用一次不能正常获取网络状态
            var networkInfo: android.net.NetworkInfo? = null
            // Up to five reads with a 150 ms sleep before each retry, so the longest wait is about
            // 600 ms before giving up with null. An interrupt ends polling early and keeps the
            // last read.
            var count = 0
            try {
                do {
                    if (count > 0) Thread.sleep(150)
                    // On API 23 and up, the active Network is resolved first and then its info;
                    // older levels read activeNetworkInfo directly.
                    networkInfo = if (Build.VERSION.SDK_INT >= 23) {
                        val activeNetwork = connectivityManager?.activeNetwork
                        if (activeNetwork != null) connectivityManager?.getNetworkInfo(activeNetwork) else null
                    } else {
                        connectivityManager?.activeNetworkInfo
                    }
                    count++
                } while (networkInfo == null && count < 5)
            } catch (e: InterruptedException) {
            }

            LogUtil.debugLazy(tag) { "${System.nanoTime() - begin} networkInfo:${networkInfo?.state ?: "null"}" }

            val connected = networkInfo?.isConnectedOrConnecting ?: false
            if (connected) {
                blocked = false
                // Same type and subtype count as unchanged: the old snapshot, including its
                // identifier, is kept and only marked available. The return still passes through
                // finally, so listeners are called.
                if (previousInfo.type == networkInfo?.type && previousInfo.subType == networkInfo?.subtype) {
                    LogUtil.debugLazy(tag) { "no changed ${System.nanoTime() - begin}" }

                    currentInfo.isAvailable = true
                    return
                }

                val info = toNetworkInfo(networkInfo!!)
                LogUtil.debugLazy(tag) { info.toString() }
                currentInfo = info
            } else {
                val detailedState = networkInfo?.detailedState
                LogUtil.debugLazy(tag) { "network detailedState $detailedState" }

                // Disconnected: the last connected snapshot is kept and only flagged unavailable,
                // so its type and identifier still describe the previous network.
                blocked = detailedState == android.net.NetworkInfo.DetailedState.BLOCKED
                LogUtil.debugLazy(tag) { "no network ${System.nanoTime() - begin}" }

                currentInfo.isAvailable = false
            }
        } finally {
            LogUtil.debugLazy(tag) { "update cost ${System.nanoTime() - begin}" }

            // Iterates a snapshot array of the listeners, and runs even when nothing changed or
            // the try exited early.
            val iterator: Iterator<*> = listeners.toArray().iterator()
            while (iterator.hasNext()) {
                val listener = iterator.next() as OnChangeListener?
                listener?.onNetworkChanged(previousInfo, currentInfo)
            }
        }

    }

    /**
     * Builds a fresh, available snapshot whose identifier is "WIFI-<ssid>",
     * "MOBILE-<subType>-<isp>" or "OTHER"; e.g. mobile subtype 13 with isp 12345 gives
     * "MOBILE-13-12345".
     */
    private fun toNetworkInfo(networkInfo: android.net.NetworkInfo): NetworkInfo {
        val info = NetworkInfo(
            isAvailable = true
        )
        if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
            info.type = 1
            info.subType = networkInfo.subtype
            info.subTypeName = "WIFI"
            info.isp = 0
            info.identifier = "WIFI-" + getWifiSsid(networkInfo)
        } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
            info.type = 0
            info.subType = networkInfo.subtype
            info.subTypeName = networkInfo.subtypeName
            info.isp = mobileIsp
            info.identifier = "MOBILE-" + info.subType + "-" + info.isp
        } else {
            info.type = 2
            info.subType = networkInfo.subtype
            info.subTypeName = "OTHER"
            info.isp = 0
            info.identifier = "OTHER"
        }
        return info
    }

    /**
     * A mutable data class, so the copy() in update yields an independent previous value; the
     * defaults describe the state before any network has been read.
     */
    data class NetworkInfo(
        @JvmField var isAvailable: Boolean = false,
        @JvmField var type: Int = -1,
        @JvmField var subType: Int = 0,
        @JvmField var subTypeName: String = "",
        @JvmField var isp: Int = 0,
        @JvmField var identifier: String = ""
    ) {
        /**
         * Same as the isAvailable field, for Java callers that ask through a method.
         */
        fun isAvailable(): Boolean = isAvailable

        override fun toString(): String {
            return "NetworkInfo(isAvailable=$isAvailable, type=$type, subType=$subType, subTypeName=$subTypeName, isp=$isp, id=$identifier)"
        }
    }

    interface OnChangeListener {
        fun onNetworkChanged(previous: NetworkInfo, current: NetworkInfo)
    }

    /**
     * Used below API 21: each broadcast posts update to the handler thread, so the blocking poll
     * stays off the receiver's thread.
     */
    inner class NetworkReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LogUtil.debug(tag, "NetworkReceiver onReceive")
            handler.post {
                update()
            }
        }
    }

    @RequiresApi(21)
    inner class NetworkCallback : ConnectivityManager.NetworkCallback() {
        /**
         * Measured with elapsedRealtime, so changes to the wall clock do not affect the throttle.
         */
        private var lastCheckTime: Long = 0
        override fun onLost(network: Network) {
            LogUtil.debugLazy(tag) { "NetworkCallback onLost $network" }
            // Skips the throttle, so every loss posts an update 30 ms later.
            handler.postDelayed({ update() }, 30)
        }

        override fun onAvailable(network: Network) {
            LogUtil.debugLazy(tag) { "NetworkCallback onAvailable $network" }
            scheduleUpdate()
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            LogUtil.debugLazy(tag) { "NetworkCallback onCapabilitiesChanged $network" }
            scheduleUpdate()
        }

        /**
         * Throttles onAvailable and onCapabilitiesChanged: a call no more than 30 ms after the
         * last scheduled one is dropped. For example, with a post at t=1000, a call at t=1030 is
         * dropped and one at t=1031 posts. Each posted update runs 30 ms later on the handler
         * thread.
         */
        private fun scheduleUpdate() {
            val currentTimeMillis = SystemClock.elapsedRealtime()
            if (currentTimeMillis - lastCheckTime > 30) {
                lastCheckTime = currentTimeMillis
                handler.postDelayed({ update() }, 30)
            }
        }
    }

}
