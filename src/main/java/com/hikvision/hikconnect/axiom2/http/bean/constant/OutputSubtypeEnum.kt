/*
 * Maps output subtype names to display strings for lookup through getOutputSubtypeEnum.
 */
package com.hikvision.hikconnect.axiom2.http.bean.constant

import androidx.annotation.StringRes
import com.hikvision.hikconnect.axiom2.R

/**
 * 输出类型
 */
enum class OutputSubtypeEnum(@StringRes val resId: Int) {
    zoneAlarmTamper(R.string.type_zone_alarm_tanper), exDevTamper(R.string.type_ext_dev_tamper), hostTamper(R.string.type_host_tamper), emergency(R.string.type_emergency), medical(R.string.type_medical), fire(R.string.type_fire), gas(R.string.type_gas);
    companion object {
        @JvmStatic
        fun getOutputSubtypeEnum(type : String) : OutputSubtypeEnum? {
            return values().firstOrNull { it.name == type }
        }
    }

}
