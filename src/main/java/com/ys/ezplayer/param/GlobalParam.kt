/*
 * Supplies app-wide context: app type, user, area, session, file path, hardware code and log
 * lifecycle id. It also offers device lookups and statistics and logging hooks. Subclasses return
 * devices as raw objects; the public getters pass them through GlobalHolder.convertDevice, for
 * single devices and lists, live or cached. Player events are serialized to JSON strings, then
 * routed to the single-entry or group logging hook by count.
 */
package com.ys.ezplayer.param

import android.text.TextUtils

import androidx.annotation.AnyThread

import com.ys.ezplayer.common.GlobalHolder
import com.ys.ezplayer.log.PlayerEvent
import com.ys.ezplayer.utils.JsonUtils

abstract class GlobalParam {
    /**
     * Fetches the raw device from the subclass, then converts it through GlobalHolder.
     */
    @AnyThread
    fun getDeviceInfo(deviceSerial: String): DeviceParam? {
        val rawDeviceInfo = getDeviceInfoImpl(deviceSerial)
        return GlobalHolder.convertDevice(rawDeviceInfo)
    }

    @AnyThread
    fun getAllDevice(): List<DeviceParam>? {
        return GlobalHolder.convertDevice(getAllDeviceImpl())
    }

    @AnyThread
    fun getCacheDevice(deviceSerial: String): DeviceParam? {
        val rawDeviceInfo = getCacheDeviceImpl(deviceSerial)
        return GlobalHolder.convertDevice(rawDeviceInfo)
    }

    @AnyThread
    fun getAllCacheDevice(): List<DeviceParam>? {
        return GlobalHolder.convertDevice(getAllCacheDeviceImpl())
    }

    /**
     * 判断当前状态是否登录
     */
    fun isLogin(): Boolean {
        // Login means the session id is non-empty; a null or empty id counts as logged out.
        val sessionId = getSessionId()
        return !TextUtils.isEmpty(sessionId)
    }

    @AnyThread
    abstract fun getAppType(): Int

    @AnyThread
    abstract fun getUserId(): String?

    @AnyThread
    abstract fun getArea(): String

    @AnyThread
    abstract fun getSessionId(): String?

    @AnyThread
    abstract fun getAppFilePath(): String

    @AnyThread
    abstract fun getDcLogLifecycleId(): String

    @AnyThread
    abstract fun getHardwareCode(): String

    @AnyThread
    protected abstract fun getAllDeviceImpl(): List<Any>?

    @AnyThread
    protected abstract fun getAllCacheDeviceImpl(): List<Any>?

    @AnyThread
    protected abstract fun getDeviceInfoImpl(deviceSerial: String): Any?

    @AnyThread
    protected abstract fun getCacheDeviceImpl(deviceSerial: String): Any?

    abstract fun onTrafficStatistics(flow: Long)

    protected abstract fun dcLog(log: Array<String>)

    protected abstract fun groupDcLog(log: Array<String>)

    /**
     * 接口方法参数为String[]，为了调用便捷使用vararg
     */
    fun onDcLog(vararg log: PlayerEvent) {
        // Each event becomes one JSON string at the same index, so three events give a three-entry
        // array for onDcLog.
        val param: Array<String> = Array(size = log.size) {""}
        for (i in log.indices) {
            param[i] = JsonUtils.toJson(log[i])
        }
        onDcLog(*param)
    }

    @Suppress("UNCHECKED_CAST")
    fun onDcLog(vararg log: String) {
        // Exactly one entry goes to dcLog. Any other count, including zero, goes to groupDcLog.
        if (log.size == 1) {
            dcLog(log as Array<String>)
        } else {
            groupDcLog(log as Array<String>)
        }
    }
}
