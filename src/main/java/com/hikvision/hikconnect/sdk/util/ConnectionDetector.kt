/*
 * Resolves host names to IP addresses with caching, and reports the active network type.
 * getIpAddress serialises lookups of each host through a per-host ReentrantLock. It reads a cached
 * IpAddressInfo either from an in-memory map keyed by host or from OtherConfigRepository keyed by
 * network and host, and resolves synchronously only when nothing is cached. Entries at least five
 * minutes old are returned as they are while a two-thread pool refreshes them under the same host
 * lock and writes them back to the same store. getNetworkType separately maps the active
 * connection to a label.
 */
package com.hikvision.hikconnect.sdk.util

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.data.config.OtherConfigRepository
import com.hikvision.hikconnect.sdk.pre.model.config.IpAddressInfo
import java.net.Inet4Address
import java.net.InetAddress
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.locks.ReentrantLock

/**
 * ipCache is guarded by its own monitor and keyed by host alone, so with memoryOnly an entry
 * stored on one network is reused on another. hostLocks is guarded by the object monitor and gains
 * one lock per distinct host, which is never removed.
 */
object ConnectionDetector {
    /**
     * log tag
     */
    private val logTag = ConnectionDetector::class.java.simpleName

    /**
     * 线程池
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(2)

    /**
     * IP Cache
     */
    private val ipCache: HashMap<String, IpAddressInfo> = HashMap()

    /**
     * IP Cache Lock
     */
    private val hostLocks: HashMap<String, ReentrantLock> = HashMap()

    /**
     * 获取IP地址，启用缓存
     *
     * @param url HOST
     * @return IP
     */
    @JvmStatic
    fun getIpAddress(url: String?): String? {
        // Uses the persisted store rather than the in-memory map.
        return getIpAddress(url, false)
    }

    /**
     * 解析host对应的IP地址
     *
     * @param url host
     * @param memoryOnly true 仅使用内存缓存
     * @return IP，若url本身为IP地址或解析失败，返回url
     */
    @JvmStatic
    fun getIpAddress(url: String?, memoryOnly: Boolean): String? {
        // Null or empty input returns null, while every other failing path falls back to returning
        // url itself.
        if (TextUtils.isEmpty(url)) {
            return null
        }
        val host = url?.replace("http://", "")!!
        // 如果为IP 地址，则直接返回。
        val isIp = Utils.isValidIpAddress(host)
        if (isIp) {
            return url
        }
        LogUtil.debugLazy(
            logTag
        ) {
            "host:" + host + " begin memoryOnly:" + memoryOnly
        }
        var result: String? = null
        var lock: ReentrantLock? = null
        // The lock is created under the object monitor so two threads asking for a new host get
        // the same lock. It is then held across the cache lookup and any first-time resolution, so
        // a concurrent caller for that host waits and can then find the stored entry.
        synchronized(this) {
            lock = hostLocks.get(host)
            if (lock == null) {
                lock = ReentrantLock()
                hostLocks.put(host, lock!!)
            }
        }
        lock!!.lock()
        // Persisted entries are keyed by network identifier and host, so a network with no stored
        // entry for this host triggers a synchronous resolution.
        val curNetwork = NetworkManager.getInstance().getCurrentInfo().identifier
        var ipAddressInfo =
            if (memoryOnly) synchronized(ipCache) { ipCache[host] } else OtherConfigRepository.queryIpAddressInfo(
                curNetwork,
                host
            )
                .local()
        if (ipAddressInfo == null) {
            LogUtil.debugLazy(logTag) {
                "network:" + curNetwork +
                        " host:" + host + " init"
            }
            // A failed first resolution caches nothing, so the next call tries again.
            result = updateIpAddress(host)
            if (!TextUtils.isEmpty(result)) {
                cacheIpAddressInfo(
                    IpAddressInfo(curNetwork, host, result),
                    memoryOnly
                )
            }
        } else {
            // >5 mins
            if (System.currentTimeMillis() - ipAddressInfo.updateTime >= 300000) {
                // For example, an entry updated at t and read at t+360000 ms is past the 300000 ms
                // limit, so its old IP is still returned now while a refresh is queued. Moving
                // updateTime to now before queuing stops callers in the next five minutes from
                // queuing another refresh. If the refresh fails, the old time is restored so the
                // entry counts as stale again.
                val lastIpUpdateTime = ipAddressInfo.updateTime
                ipAddressInfo.updateTime = System.currentTimeMillis()
                val finalIpAddressInfo = ipAddressInfo
                val hostLock = lock!!
                executor.execute(Runnable {
                    var ip = updateIpAddress(host)
                    // The task takes the same host lock, so it cannot write while a foreground
                    // call for that host holds it. Its write goes to the store chosen by
                    // memoryOnly.
                    hostLock.lock()
                    try {
                        if (!TextUtils.isEmpty(ip)) {
                            finalIpAddressInfo.ip = ip
                            finalIpAddressInfo.updateTime = System.currentTimeMillis()
                        } else {
                            finalIpAddressInfo.updateTime = lastIpUpdateTime
                        }
                        cacheIpAddressInfo(finalIpAddressInfo, memoryOnly)
                    } finally {
                        hostLock.unlock()
                    }
                })
                // The moved updateTime is saved at once, before the background result arrives.
                cacheIpAddressInfo(ipAddressInfo, memoryOnly)
            }
            result = ipAddressInfo.ip
        }
        lock!!.unlock()
        LogUtil.debugLazy(logTag) {
            "host:" + host +
                    " end ip:" + result
        }
        // An empty result, such as from a failed resolution, returns the input url unchanged.
        if (TextUtils.isEmpty(result)) {
            result = url
        }
        return result
    }

    @JvmStatic
    fun getIpv4Address(
        url: String?
    ): String? {
        val ipAddress = getIpAddress(url)
        // IPv6 results contain ':' and are replaced by url, so callers get either an IPv4 address
        // or their own input.
        return if (ipAddress != null && !ipAddress.contains(":")) ipAddress else url
    }

    /**
     * @param isCache true 内存Cache，false 本地存储
     */
    private fun cacheIpAddressInfo(ipAddressInfo: IpAddressInfo, isCache: Boolean) {
        if (isCache) {
            synchronized(ipCache) { ipCache[ipAddressInfo.domain] = ipAddressInfo }
        } else {
            OtherConfigRepository.saveIpAddressInfo(ipAddressInfo).local()
        }
    }

    /**
     * 通过域名获取IP地址
     *
     * @param hostname 域名
     */
    private fun updateIpAddress(hostname: String): String? {
        LogUtil.debugLazy(
            logTag
        ) {
            "host:$hostname update ip"
        }
        // unKnownAddress persists across attempts and keeps the first non-IPv4 address seen.
        var unKnownAddress: String? = null
        var result: String? = null
        // At most two lookups are made; getAllByName failures are printed and treated as no
        // addresses.
        for (i in 0..1) {
            LogUtil.debugLazy(
                logTag
            ) {
                "host:$hostname try ${i + 1}"
            }
            var addresses: Array<InetAddress>? = null
            try {
                addresses = InetAddress.getAllByName(hostname)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (addresses != null) {
                for (address in addresses) {
                    // 首先寻找IPv4类型的IP，如果寻找不到再按照获得的第一个IP进行返回
                    if (!TextUtils.isEmpty(address.hostAddress)) {
                        // An IPv4 address is taken at once; the first non-IPv4 address is used
                        // only when a pass finds no IPv4 address.
                        if (address is Inet4Address) {
                            result = address.hostAddress
                            break
                        } else if (unKnownAddress == null) {
                            unKnownAddress = address.hostAddress
                        }
                    }
                }
                if (TextUtils.isEmpty(result) && unKnownAddress != null) {
                    result = unKnownAddress
                    break
                }
            }
        }

        LogUtil.debugLazy(logTag) {
            "host:" + hostname + " update ip:" + result
        }
        return result
    }

    /**
     * 清除IP Cache clear ip cache
     */
    @JvmStatic
    fun clearIpCache() {
        synchronized(ipCache) { ipCache.clear() }
    }

    @JvmStatic
    fun getNetworkType(context: Context): String {
        val connMan =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = connMan.activeNetworkInfo
        var networkType = when {
            // A disconnected state, or a connected type other than Wi-Fi or mobile, gives an empty
            // string.
            netInfo != null && netInfo.isConnected ->
                when {
                    netInfo.type == ConnectivityManager.TYPE_WIFI ->
                        "Wifi"
                    netInfo.type == ConnectivityManager.TYPE_MOBILE -> {
                        val subType: Int = netInfo.subtype
                        // Mobile subtypes not listed below keep the name from subtypeName instead
                        // of a 2G, 3G or 4G label.
                        var ret = netInfo.subtypeName
                        when (subType) {
                            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_IDEN ->
                                ret = "2G"

                            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSPAP ->
                                ret = "3G"

                            TelephonyManager.NETWORK_TYPE_LTE ->
                                ret = "4G"
                        }
                        LogUtil.printDebug("Connection", "Network getSubtype : $subType")
                        ret
                    }
                    else ->
                        ""
                }
            else ->
                ""
        }
        LogUtil.printDebug("Connection", "Network Type : $networkType")

        return networkType
    }

    /**
     * Same as getIpAddress(hostname), with memoryOnly false.
     */
    @JvmStatic
    fun getIpAddress2(hostname: String?): String? = getIpAddress(hostname)
}
