/*
 * Output subtypes, each mapped to a display string resource; getOutputSubtypeEnum returns the
 * constant whose name equals the input exactly, or null.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant

import com.hikvision.hikconnect.sdk.R

/**
 * SDK Enum OutputSubtypeResp
 */
enum class OutputSubtypeEnum(val resId: Int) {
    zoneAlarmTamper(R.string.type_zone_alarm_tanper),
    exDevTamper(R.string.type_ext_dev_tamper),
    hostTamper(R.string.type_host_tamper),
    emergency(R.string.type_emergency),
    medical(R.string.type_medical),
    fire(R.string.type_fire),
    gas(R.string.type_gas);
    companion object {
        @JvmStatic
        fun getOutputSubtypeEnum(type: String): OutputSubtypeEnum? {
            values().forEach {
                if (it.name == type) return it
            }
            return null
        }
    }
}
