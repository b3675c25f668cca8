/*
 * Timeout types paired with display string resources; getType needs input spelled exactly as
 * tigger or recover, and any other input, including null, yields null.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant

import com.hikvision.hikconnect.sdk.R

/**
 * SDK Enum TimeoutResp
 */
enum class TimeoutTypeEnum(val resId: Int) {
    tigger(R.string.time_out_type_trigger),
    recover(R.string.time_out_type_recover);
    companion object {
        @JvmStatic
        fun getType(name: String?): TimeoutTypeEnum? {
            values().forEach {
                if (it.name == name) return it
            }
            return null
        }
    }
}
