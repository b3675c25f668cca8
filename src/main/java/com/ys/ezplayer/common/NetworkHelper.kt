/*
 * Tracks the device's active network and reacts when it changes. The single instance, built by
 * init, reads the current connection through ConnectivityManager and condenses it into a
 * NetworkInfo with a type code (0 mobile, 1 Wi-Fi, 2 other) and an id. It then compares that with
 * the previous snapshot. System events post onNetworkChange to a private handler thread:
 * NetworkCallback on API 21+, a CONNECTIVITY_ACTION receiver below that. A changed id notifies
 * listeners and schedules NAT refresh, preconnects and reverse-direct restarts on the remote
 * executor, while losing the network stops reverse-direct. Companion members give signal strength,
 * local IPs and a cached carrier code, and they need init to have set the context first.
 */
package com.ys.ezplayer.common

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager
import android.text.TextUtils

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat

import com.ys.ezplayer.data.datasource.GlobalRepository
import com.ys.ezplayer.preconnect.Preconnect
import com.ys.ezplayer.utils.LogHelper
import com.ys.ezplayer.utils.Utils

import java.net.NetworkInterface
import java.net.Socket
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Created only through the companion init, which must run before instance or any companion
 * property that reads context is touched.
 */
class NetworkHelper private constructor() {
    private val handlerThread = HandlerThread("NetworkManagerThread")
    /**
     * Lazy, so the handler thread is started only when a callback first posts work to it.
     */
    private val handler by lazy {
        handlerThread.start()
        Handler(handlerThread.looper)
    }
    private val streamClientManager = StreamClientManager.instance
    private val natInfoHelper by lazy { NatInfoHelper.instance }
    private val executor = GlobalHolder.remoteExecutor
    /**
     * Copy-on-write so listeners can be added or removed while onNetworkChange is iterating,
     * without a ConcurrentModificationException.
     */
    private val networkChangeListeners = CopyOnWriteArrayList<(networkChanged: Boolean) -> Unit>()

    /**
     * True when the last query reported DetailedState.BLOCKED; it makes the current getter
     * re-query on every read until a connected result clears it.
     */
    private var blocked = false
    /**
     * Snapshot taken just before each update; onNetworkChange compares its id and availability
     * with _current.
     */
    private var last = NetworkInfo()
    private var _current = NetworkInfo()

    /**
     * The first snapshot is taken synchronously here, before any callback is registered, so
     * _current is filled when init returns. The request uses the builder's default capabilities.
     */
    init {
        updateNetworkInfo()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connectivityManager?.registerNetworkCallback(NetworkRequest.Builder().build(), NetworkCallback())
        } else {
            val receiver = NetworkReceiver()
            val filter = IntentFilter().apply { addAction(ConnectivityManager.CONNECTIVITY_ACTION) }
            context.registerReceiver(receiver, filter)
        }
    }

    /**
     * Reading this can run onNetworkChange synchronously on the caller's thread, with its polling
     * sleeps and listener calls, whenever the state is blocked or the type is still -1.
     */
    val current: NetworkInfo
        get() {
            if (blocked || _current.type == -1) onNetworkChange()
            return _current
        }

    val isAvailable get() = current.isAvailable

    val isMobile get() = current.isMobile()

    /**
     * 当网络状态发生变化时，刷新网络状态
     */
    private fun updateNetworkInfo() {
        // Copies _current into last, then polls the active network up to 5 times with 150 ms
        // sleeps between tries, which is at most about 600 ms of sleep. A connected or connecting
        // result either keeps _current, marking it available, or replaces it. No result or a
        // disconnected one marks _current unavailable.
        LogHelper.d(TAG, "网络状态改变")
        val start = System.nanoTime()
        try {
            // A copy is needed because _current may be changed in place below; sharing the object
            // would make last track those changes and hide them.
            last = _current.copy()
            // 取不到网络信息时每隔150ms重试，最多5次
            var i = 0
            var networkInfo: android.net.NetworkInfo? = null
            // An interrupt ends polling early and goes on with whatever networkInfo was read last,
            // possibly null.
            try {
                do {
                    if (i > 0) Thread.sleep(150)
                    @Suppress("DEPRECATION")
                    networkInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val network = connectivityManager?.activeNetwork
                        LogHelper.d(TAG) { "${System.nanoTime() - start} network:$network" }
                        network?.let { connectivityManager?.getNetworkInfo(it) }
                    } else {
                        connectivityManager?.activeNetworkInfo
                    }
                    i++
                } while (networkInfo == null && i < 5)
            } catch (e: InterruptedException) {
            }
            LogHelper.d(TAG) { "${System.nanoTime() - start} networkInfo:${networkInfo?.state}" }
            if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
                blocked = false
                // The id, and with it the SSID or carrier code, is rebuilt only when type or
                // subtype differ from last; otherwise the old object is reused.
                if (last.type == networkInfo.type && last.subType == networkInfo.subtype) {
                    LogHelper.d(TAG) { "no changed ${System.nanoTime() - start}" }
                    _current.isAvailable = true
                } else {
                    createNetworkInfo(networkInfo).let {
                        LogHelper.d(TAG) { it.toString() }
                        _current = it
                    }
                }
            } else {
                val detailedState = networkInfo?.detailedState
                LogHelper.d(TAG) { "network detailedState $detailedState" }
                // BLOCKED is the only detailed state that sets blocked; any other unavailable
                // state, including null, clears it.
                blocked = detailedState == android.net.NetworkInfo.DetailedState.BLOCKED
                LogHelper.d(TAG) { "no network ${System.nanoTime() - start}" }
                _current.isAvailable = false
            }
        } finally {
            LogHelper.d(TAG) { "update cost ${System.nanoTime() - start}" }
        }
    }

    /**
     * Elapsed-realtime stamp of the last accepted mobile-to-mobile switch, used for the 60 s
     * throttle below.
     */
    private var lastMobileChangeTime = 0L

    /**
     * 网络发生变化时的事件
     */
    @Synchronized
    fun onNetworkChange() {
        // Synchronized so handler posts and current-getter reads never interleave the update and
        // the compare. TextUtils.equals below treats two null ids as equal.
        updateNetworkInfo()
        if (_current.isAvailable) {
            LogHelper.d("PlayerComponent", "网络状态改变")
            if (!TextUtils.equals(last.id, _current.id)) {

                // 有切换网络
                val mobileChange = (_current.type == 0 && last.type == _current.type)
                // True only when both snapshots are mobile (type 0) but ids differ, so the subtype
                // or carrier changed. For example, MOBILE-13-2 to MOBILE-3-2 counts; WIFI-x to
                // MOBILE-13-2 does not.
                if (mobileChange) {
                    // 运营商切换，要小心频繁
                    // 超过1分钟算一次
                    if (SystemClock.elapsedRealtime() - lastMobileChangeTime < 60 * 1000) {
                        // This drops the event rather than deferring it: last has already been
                        // replaced, so the next call compares against the new id and won't see
                        // this switch.
                        return
                    }
                    lastMobileChangeTime = SystemClock.elapsedRealtime()
                } else {
                    // Any switch that is not mobile-to-mobile resets the throttle, so the next
                    // mobile switch is handled at once.
                    lastMobileChangeTime = 0
                }
                LogHelper.d("PlayerComponent", "切换网络")
                // Listeners run on the calling thread while the monitor is held; true means a
                // mobile-to-mobile switch.
                for (listener in networkChangeListeners)
                    listener(mobileChange)
                executor.execute {
                    LogHelper.d("PlayerComponent", "onReceive start refreshNatInfo")
                    // 先用本地缓存的NAT类型
                    GlobalRepository.getNatType(_current.id).local()?.let {
                        streamClientManager.setNatType(it)
                    }
                    // 刷新NAT信息
                    natInfoHelper.refreshNatInfo(
                        GlobalHolder.remoteParam.getSystemConfig(0), true, { }
                    )
                    Preconnect.startAllPreconnect(3)
                }
                executor.execute {
                    streamClientManager.startReverseDirect()
                }
            } else {
                // Same id as before, but the previous snapshot was unavailable, so the same
                // network came back. Preconnects and reverse-direct restart without notifying
                // listeners or refreshing NAT.
                if (!last.isAvailable) {
                    // 网络变更刚好处于断网状态，马上触发一次更新
                    executor.execute { Preconnect.startAllPreconnect(3) }
                    executor.execute {
                        streamClientManager.startReverseDirect()
                    }
                }
            }
        } else {
            // No usable network: only reverse-direct is stopped; listeners are not called.
            executor.execute {
                streamClientManager.stopReverseDirect()
            }
        }
    }

    /**
     * Maps the platform type to a type code and an id. Wi-Fi becomes WIFI- plus the SSID, mobile
     * becomes MOBILE-subtype-carrier (subtype 13, carrier 2 gives MOBILE-13-2), and every other
     * type shares the id OTHER.
     */
    protected fun createNetworkInfo(networkInfo: android.net.NetworkInfo) = NetworkInfo().apply {
        isAvailable = true
        if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
            type = 1
            subType = networkInfo.subtype
            subTypeName = "WIFI"
            isp = 0
            id = "WIFI-${getWifiSsid(networkInfo)}"
        } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
            type = 0
            subType = networkInfo.subtype
            subTypeName = networkInfo.subtypeName
            isp = mobileIsp
            id = "MOBILE-$subType-$isp"
        } else {
            type = 2
            subType = networkInfo.subtype
            subTypeName = "OTHER"
            isp = 0
            id = "OTHER"
        }
    }

    /**
     * Lambdas are matched by equality, so unregistering needs the same instance that was
     * registered.
     */
    fun registerNetworkChangeListener(l: (networkChanged: Boolean) -> Unit) {
        networkChangeListeners += l
    }

    fun unregisterNetworkChangeListener(l: (networkChanged: Boolean) -> Unit) {
        networkChangeListeners -= l
    }

    /**
     * Used only below API 21; posts the update with no delay or debouncing.
     */
    inner class NetworkReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LogHelper.d("PlayerComponent", "NetworkReceiver onReceive")
            handler.post { onNetworkChange() }
        }
    }

    /**
     * 5.0以上才有这个回调
     */
    @RequiresApi(21)
    inner class NetworkCallback : ConnectivityManager.NetworkCallback() {
        /**
         * Kept per callback object, and read and written only from binder callbacks of this one
         * registration.
         */
        private var lastUpdateTime = 0L
        override fun onAvailable(network: Network) {
            LogHelper.d(TAG) { "NetworkCallback onAvailable $network" }
            onAvailableInternal()
        }

        override fun onLost(network: Network) {
            LogHelper.d(TAG) { "NetworkCallback onLost $network" }
            // Loss is never debounced; it always posts a re-check 30 ms later.
            handler.postDelayed({ onNetworkChange() }, 30)
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            LogHelper.d(TAG) { "NetworkCallback onCapabilitiesChanged $network" }
            onAvailableInternal()
        }

        private fun onAvailableInternal() {
            // 可能回调很快，忽略30ms内的
            val now = SystemClock.elapsedRealtime()
            // Bursts are collapsed. With callbacks at 1000 and 1020 ms only the first posts, since
            // 20 is not over 30; one at 1040 ms posts again, since 40 is over 30.
            if (now - lastUpdateTime > 30) {
                lastUpdateTime = now
                handler.postDelayed({ onNetworkChange() }, 30)
            }
        }
    }


    companion object {
        private val TAG = NetworkHelper::class.simpleName
        @JvmStatic
        lateinit var instance: NetworkHelper
            private set
        /**
         * Set only by init; the lazy managers below read it on first use, so touching them before
         * init throws UninitializedPropertyAccessException.
         */
        private lateinit var context: Context

        private val connectivityManager: ConnectivityManager? by lazy { context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? }
        private val wifiManager: WifiManager? by lazy { context.getSystemService(Context.WIFI_SERVICE) as WifiManager? }
        internal val telephonyManager: TelephonyManager? by lazy { context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager? }

        @JvmStatic
        fun init(context: Context) {
            NetworkHelper.context = context.applicationContext
            instance = NetworkHelper()
        }

        @JvmStatic
        @Suppress("StringLiteralDuplication")
        fun getWifiSsid(networkInfo: android.net.NetworkInfo?): String {
            // On API above 27 the SSID comes from the configured network whose id matches; on API
            // 26–27 it comes from networkInfo.extraInfo. When that is empty, or on older API
            // levels, it falls back to the connection SSID, then to an empty string. With no
            // connection info the result is an empty string.
            val wifiInfo = wifiManager?.connectionInfo
            return if (wifiInfo != null) {
                var wifiSsid: String? = null
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                    val configuredNetworks = wifiManager?.configuredNetworks
                    val config = configuredNetworks?.find {
                        it.networkId == wifiInfo.networkId
                    }
                    wifiSsid = config?.SSID
                    LogHelper.d(TAG) { "wifiSsid fromlist $wifiSsid" }
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    wifiSsid = networkInfo?.extraInfo
                    LogHelper.d(TAG) { "wifiSsid extraInfo $wifiSsid" }
                }
                if (TextUtils.isEmpty(wifiSsid)) {
                    wifiSsid = wifiInfo.ssid ?: ""
                }
                LogHelper.d(TAG) { "wifiSsid $wifiSsid" }
                wifiSsid!!
            } else {
                LogHelper.d(TAG) { "wifiSsid null" }
                ""
            }
        }

        @JvmStatic
        val mobileSignal: Int
            get() {
                // Needs API above 16 and coarse-location permission, or it returns 0. Each
                // matching cell overwrites dbm, so the result comes from the last cell in the
                // list, not the strongest. An empty list gives 0, and an exception returns the
                // value reached so far. WCDMA cells are read only on API above 17.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    if (ActivityCompat.checkSelfPermission(
                            context,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                        != PackageManager.PERMISSION_GRANTED
                    ) {
                        return 0
                    } else {
                        val start = System.nanoTime()
                        var dbm = 0
                        try {
                            val cellInfos = telephonyManager?.allCellInfo
                            cellInfos?.forEach { info ->
                                when (info) {
                                    is CellInfoLte -> {
                                        dbm = info.cellSignalStrength.dbm
                                        LogHelper.d("PlayerComponent", "lte dbm $dbm")
                                    }
                                    is CellInfoWcdma -> {
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                            dbm = info.cellSignalStrength.dbm
                                            LogHelper.d("PlayerComponent", "wcdma $dbm")
                                        }
                                    }
                                    is CellInfoCdma -> {
                                        dbm = info.cellSignalStrength.dbm
                                        LogHelper.d("PlayerComponent", "cdma $dbm")
                                    }
                                    is CellInfoGsm -> {
                                        dbm = info.cellSignalStrength.dbm
                                        LogHelper.d("PlayerComponent", "gsm $dbm")
                                    }
                                }
                            }
                            return dbm
                        } catch (e: Exception) {
                            LogHelper.w("PlayerComponent", e)
                            return dbm
                        } finally {
                            LogHelper.d("PlayerComponent") { "mobileSignal cost ${System.nanoTime() - start}" }
                        }
                    }
                } else {
                    return 0
                }
            }

        @JvmStatic
        val wifiSignal: Int
            get() {
                val wifiInfo = wifiManager?.connectionInfo
                if (wifiInfo != null) {
                    // RSSI from the current Wi-Fi connection; 0 only when there is no WifiManager
                    // or connection info.
                    return wifiInfo.rssi
                }
                return 0
            }

        @JvmStatic
        val localIpAddress: String
            get() {
                // The source is chosen by whether the current network is mobile, so it needs
                // instance to exist. When that returns null, a TCP connection to a remote host on
                // port 80 shows which local address is routed outward. If that also fails, the
                // loopback address is returned.
                val ip: String? = if (instance.isMobile) {
                    mobileIpAddress
                } else {
                    wifiIpAddress
                }
                if (ip != null) {
                    return ip
                }
                try {
                    Socket("www.amazon.com", 80).use { s ->
                        return s.localAddress.hostAddress
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return "127.0.0.1"
            }

        @JvmStatic
        @Suppress("NestedBlockDepth")
        val mobileIpAddress: String?
            get() {
                @Suppress("TooGenericExceptionCaught", "SwallowedException")
                try {
                    // Returns the first non-loopback address that Utils.isIpV4 accepts, across
                    // every interface in enumeration order. It is not limited to the cellular
                    // interface. Returns null when none matches or enumeration throws.
                    val en = NetworkInterface.getNetworkInterfaces()
                    while (en.hasMoreElements()) {
                        val intf = en.nextElement()
                        val enumIpAddr = intf.inetAddresses
                        while (enumIpAddr.hasMoreElements()) {
                            val inetAddress = enumIpAddr.nextElement()
                            if (!inetAddress.isLoopbackAddress) {
                                if (Utils.isIpV4(inetAddress.hostAddress)) {
                                    return inetAddress.hostAddress
                                }
                            }
                        }
                    }
                } catch (ex: Exception) {
                    LogHelper.w("PlayerComponent", ex)
                }
                return null
            }

        @JvmStatic
        val wifiIpAddress: String?
            get() {
                if (wifiManager != null) {
                    @Suppress("TooGenericExceptionCaught", "SwallowedException")
                    try {
                        // The int holds the address with its first octet in the lowest byte:
                        // 0x0101A8C0 gives C0=192, A8=168, 01=1, 01=1, so 192.168.1.1. Zero means
                        // no address and yields null.
                        val ipAddress = wifiManager!!.connectionInfo.ipAddress
                        if (ipAddress == 0) return null
                        return String.format(
                            Locale.getDefault(),
                            "%d.%d.%d.%d",
                            ipAddress and 0xff,
                            ipAddress shr 8 and 0xff,
                            ipAddress shr 16 and 0xff,
                            ipAddress shr 24 and 0xff
                        )
                    } catch (ex: Exception) {
                        LogHelper.w("PlayerComponent", ex)
                    }
                }
                return null
            }

        @JvmStatic
        val mobileIsp by lazy {
            val start = System.nanoTime()
            var isp = 0
            try {
                // 优先按IMSI判断运营商
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    @Suppress("TooGenericExceptionCaught", "SwallowedException")
                    try {
                        val imsi: String = telephonyManager?.subscriberId ?: ""
                        if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                            isp = 2
                        } else if (imsi.startsWith("46001")) {
                            isp = 3
                        } else if (imsi.startsWith("70000")) {
                            isp = 6
                        } else if (imsi.startsWith("46003")) {
                            isp = 5
                        } else if (imsi.startsWith("263")) {
                            isp = 4
                        } else if (imsi.startsWith("404")) {
                            isp = 7
                        } else if (imsi.startsWith("510")) {
                            isp = 8
                        }
                    } catch (e: Exception) {
                        LogHelper.w("PlayerComponent", e)
                    }
                }
                // 取不到IMSI时，按运营商名称判断
                if (isp == 0) {
                    @Suppress("TooGenericExceptionCaught", "SwallowedException")
                    try {
                        val operatorName: String = telephonyManager?.networkOperatorName ?: ""
                        if (operatorName.lowercase(Locale.ROOT).contains("china mobile")) {
                            isp = 2
                        } else if (operatorName.lowercase(Locale.ROOT).contains("china unicom")) {
                            isp = 3
                        } else if (operatorName.lowercase(Locale.ROOT).contains("china telecom")) {
                            isp = 4
                        }
                    } catch (e: Exception) {
                        LogHelper.w("PlayerComponent", e)
                    }
                }
                LogHelper.d("PlayerComponent") { "isp $isp" }
            } finally {
                LogHelper.d("PlayerComponent") { "mobileIsp cost ${System.nanoTime() - start}" }
            }
            isp
        }
    }
}
