/*
 * Detects the device's NAT type through a STUN client and passes it to the stream client manager.
 * It skips the probe when the local IP and both STUN addresses and ports match the last run that
 * got through the probe. refreshNatInfo runs the probe inline or on the shared remote executor.
 * refreshNatInternal is synchronized on the singleton, so probes never overlap and the last-run
 * fields stay consistent. Types outside 1 to 5 fall back to a value cached per network id, while
 * valid types are cached, and any non-empty public NAT IP is kept for getNatIp.
 */
package com.ys.ezplayer.common

import android.text.TextUtils
import com.hik.stunclient.StunClient
import com.ys.ezplayer.data.datasource.GlobalRepository
import com.ys.ezplayer.log.app.GetNatTypeEvent
import com.ys.ezplayer.param.model.PlaySystemConfig
import com.ys.ezplayer.utils.LogHelper

class NatInfoHelper private constructor() {

    /**
     * Runs refreshNatInternal when refreshNatInfo is called with async true.
     */
    private val remoteExecutor = GlobalHolder.remoteExecutor
    private var lastLocalIp: String? = null
    private var lastSystemConfig: PlaySystemConfig? = null

    private var natIp = ""
        set(value) {
            if (field != value) {
                LogHelper.d("PlayerComponent", "stunGetNATIP $field > $value")
                field = value
            }
        }
    /**
     * Stays null when StunClient.getInstance throws UnsatisfiedLinkError; refreshNatInfo then
     * returns without doing anything.
     */
    private var stunClient: StunClient? = null

    /** Set by the network change listener without this instance's lock. */
    @Volatile
    private var localIpStale = false

    private var localIpAddress: String? = null
        /**
         * Synchronized so concurrent callers resolve the address once; the network change listener
         * marks it stale so the next read looks it up again, even if a lookup was running then.
         */
        @Synchronized
        get() {
            if (field == null || localIpStale) {
                localIpStale = false
                field = NetworkHelper.localIpAddress
            }
            return field
        }

    /**
     * Native load errors are only logged, so a missing STUN library never breaks creating the
     * singleton.
     */
    init {
        try {
            stunClient = StunClient.getInstance()
            stunClient!!.init()
        } catch (e: UnsatisfiedLinkError) {
            LogHelper.w("PlayerComponent", e)
        }
        // 网络变化后本机IP需重新获取
        NetworkHelper.instance.registerNetworkChangeListener { _: Boolean ->
            localIpStale = true
        }
    }

    /**
     * @param async 在网络请求线程中进行操作
     */
    fun refreshNatInfo(systemConfig: PlaySystemConfig?, async : Boolean, callback: ((natType:Int)->Unit)?) {
        // With no config or no STUN client, the callback is never invoked.
        if (systemConfig == null || stunClient == null) {
            return
        }
        if (async) remoteExecutor.execute { refreshNatInternal(systemConfig, callback) }
        else refreshNatInternal(systemConfig, callback)
    }

    @Synchronized
    private fun refreshNatInternal(systemConfig: PlaySystemConfig, callback: ((natType:Int)->Unit)?) {
        LogHelper.d("PlayerComponent", "refreshNatInternal")
        val localIP: String? = localIpAddress
        LogHelper.d("PlayerComponent") { "stunGetNATType cond: localIP=$localIP lastLocalIp=$lastLocalIp systemConfig=$systemConfig lastSystemConfig=$lastSystemConfig" }
        // A missing local IP or STUN address returns before the last-run fields change, so the
        // next call tries again.
        if (TextUtils.isEmpty(localIP) || TextUtils.isEmpty(systemConfig.getStun1Addr()) || TextUtils.isEmpty(systemConfig.getStun2Addr())) {
            return
        }
        // For example, the same IP and the same STUN pairs as last time skip the probe. A changed
        // port or a new IP after a network change probes again.
        if (lastSystemConfig != null && TextUtils.equals(localIP, lastLocalIp)) {
            val lastSystemConfig: PlaySystemConfig = lastSystemConfig!!
            //比较配置信息，如果都相同，则不再重新获取NAT类型.
            if (TextUtils.equals(systemConfig.getStun1Addr(), lastSystemConfig.getStun1Addr())
                    && TextUtils.equals(systemConfig.getStun2Addr(), lastSystemConfig.getStun2Addr())
                    && systemConfig.getStun1Port() == lastSystemConfig.getStun1Port()
                    && systemConfig.getStun2Port() == lastSystemConfig.getStun2Port()) {
                return
            }
        }
        try {
            // toShort keeps the low 16 bits, so port 40000 is passed as -25536.
            var natType = stunClient!!.getNATType(localIP, systemConfig.getStun1Addr(), systemConfig.getStun1Port().toShort(),
                    systemConfig.getStun2Addr(),  systemConfig.getStun2Port().toShort())
            LogHelper.d("PlayerComponent", "stunGetNATType natType:$natType")
            val current = NetworkHelper.instance.current
            val globalParam = GlobalHolder.globalParam
            // The event records the raw result before clamping, with 2 for a mobile network and 1
            // otherwise.
            globalParam.onDcLog(
                GetNatTypeEvent(
                    if (current.isMobile()) 2 else 1,
                    natType,
                    systemConfig.getStun1Addr(),
                    systemConfig.getStun2Addr(),
                    systemConfig.getStun1Port(),
                    systemConfig.getStun2Port()
                )
            )
            if (natType < 0) {
                natType = 0 //没获取到，视为0
            }
            val id = current.id
            // A result of -1 becomes 0, then uses the cached value for this network id if there is
            // one. A result of 7 with no cache is passed on as 7.
            if (natType <= 0 || 5 < natType) { //没拿到，或者拿到的无效，拿缓存
                val cachedNatType = GlobalRepository.getNatType(id).local()
                if (cachedNatType != null) {
                    natType = cachedNatType
                }
            } else { //拿到的NAT值存起来
                GlobalRepository.saveNatType(id, natType).local()
            }
            // The callback fires only when setNatType returns true.
            if (StreamClientManager.instance.setNatType(natType) && callback != null) {
                callback.invoke(natType)
            }
            // This is reached only when no earlier step threw, so a failed probe leaves the old
            // cache key and forces a retry.
            lastSystemConfig = systemConfig
            lastLocalIp = localIP
            LogHelper.d("PlayerComponent") { "stunGetNATType cache: lastLocalIp=$lastLocalIp lastSystemConfig=$lastSystemConfig" }
            // An empty NAT IP keeps the previous value.
            val natip = stunClient!!.getNATIP()
            if (!TextUtils.isEmpty(natip)) {
                natIp = natip
            }
        } catch (t: Throwable) {
            LogHelper.w("PlayerComponent", t)
        }
    }

    /**
     * Returns an empty string until a probe yields a non-empty NAT IP.
     */
    fun getNatIp() : String{
        return natIp
    }

    companion object {
        /**
         * The first access runs init, which creates the STUN client and registers the network
         * change listener.
         */
        @JvmStatic
        val instance : NatInfoHelper by lazy { NatInfoHelper() }
    }
}
