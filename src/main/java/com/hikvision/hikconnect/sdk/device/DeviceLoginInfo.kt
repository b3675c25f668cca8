/*
 * Keeps one shared login state per host:port pair: a handle, where -1 means no login, and a login
 * count. The count resets when a live handle is cleared. getInstance creates entries lazily under
 * the companion lock and never removes them.
 */
package com.hikvision.hikconnect.sdk.device

import kotlin.jvm.JvmStatic

class DeviceLoginInfo {
    @JvmField
    val lock = Any()
    var handle = -1
        set(value) = synchronized(lock) {
            // 句柄失效时重置登录次数
            if (value == -1 && field != -1) {
                loginCount = 0
            }
            field = value
        }
    @JvmField
    var loginCount = 0

    companion object {
        private val cache = HashMap<String, DeviceLoginInfo>()

        @JvmStatic
        @Synchronized
        fun getInstance(host: String, port: Int): DeviceLoginInfo {
            val key = "$host:$port"
            return cache[key] ?: run {
                cache[key] =
                    DeviceLoginInfo()
                cache[key]!!
            }
        }
    }
}
