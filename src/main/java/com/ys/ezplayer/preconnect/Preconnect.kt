/*
 * Gives Java callers static entry points for starting and stopping device preconnection.
 * Caller-supplied device objects are converted through GlobalHolder, and the results go to a
 * PreconnectCore that is fetched lazily. Cache, all-device and stop-all requests are posted to
 * GlobalHolder.localExecutor, while single-device, list and per-serial calls run on the calling
 * thread.
 */
package com.ys.ezplayer.preconnect

import androidx.annotation.AnyThread
import com.ys.ezplayer.common.GlobalHolder
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlin.jvm.Synchronized

object Preconnect {

    /**
     * 惰性初始化，首次使用时才创建
     */
    private val preconnectCore: PreconnectCore by lazy { PreconnectCore.instance }

    /**
     * 开始预连接缓存的设备
     */
    @JvmStatic
    @AnyThread
    @Synchronized
    fun startCachePreconnect() {
        // Synchronized only covers posting the task; the core work runs later on the executor, so
        // each call queues its own cache pass.
        GlobalHolder.localExecutor.execute { preconnectCore.startCachePreconnect() }
    }

    /**
     * 开始预连接所有的设备
     * @param retryMode 重连模式
     */
    @JvmStatic
    @AnyThread
    @JvmOverloads
    fun startAllPreconnect(retryMode: Int = 0) {
        // JvmOverloads also gives Java a form without retryMode, which then uses 0.
        GlobalHolder.localExecutor.execute {
            // If the global parameters return no device list, the task ends with nothing started;
            // otherwise every entry is passed on with the same retryMode.
            GlobalHolder.globalParam.getAllDevice()?.run {
                forEach {
                    startPreconnect(it,retryMode)
                }
            }
        }
    }

    /**
     * 开始预连接多个设备
     * @param deviceInfos 设备信息数据
     * @param retryMode 重连模式
     */
    @JvmStatic
    @AnyThread
    @JvmOverloads
    fun startPreconnect(deviceInfos: List<Any>?, retryMode: Int = 0) {
        // Null and empty lists return before conversion, and a null result from convertDevice also
        // starts nothing.
        if (deviceInfos == null || deviceInfos.isEmpty()) return
        val initParamList = GlobalHolder.convertDevice(deviceInfos)
        initParamList?.run {
            forEach {
                startPreconnect(it,retryMode)
            }
        }
    }

    /**
     * 开始预连接设备
     * @param deviceInfo 设备信息
     * @param retryMode 重连模式
     */
    @JvmStatic
    @AnyThread
    @JvmOverloads
    fun startPreconnect(deviceInfo: Any?, retryMode: Int = 0) {
        deviceInfo ?: return
        // Runs on the caller's thread; if convertDevice yields null, the call returns without
        // reaching the core.
        preconnectCore.startPreconnect(GlobalHolder.convertDevice(deviceInfo) ?: return, retryMode)
    }

    /**
     * 停止所有预连接设备
     */
    @JvmStatic
    @AnyThread
    fun stopAllPreconnect() {
        GlobalHolder.localExecutor.execute { preconnectCore.stopAllPreconnect() }
    }

    /**
     * 根据设备序列号停止预连接设备
     * @param deviceSerial 设备序列号
     */
    @JvmStatic
    @AnyThread
    fun stopPreconnect(deviceSerial: String) {
        // Unlike stopAllPreconnect, this is not posted to the executor.
        preconnectCore.stopPreconnect(deviceSerial)
    }
}
