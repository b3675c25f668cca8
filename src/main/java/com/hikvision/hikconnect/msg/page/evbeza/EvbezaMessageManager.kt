/*
 * Keeps one in-memory copy of the latest Pyro message list, converted to AlarmLogInfoEx, and each
 * cacheMessages call replaces it entirely.
 */
package com.hikvision.hikconnect.msg.page.evbeza

import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroMsgInfo

object EvbezaMessageManager {

    /**
     * 缓存的报警信息
     */
    private val cachedAlarms = arrayListOf<AlarmLogInfoEx>()

    fun cacheMessages(messages: List<PyroMsgInfo>) {
        cachedAlarms.clear()
        // 存入内存
        cachedAlarms.addAll(messages.map { it.convertAlarmInfo() })
    }
}
