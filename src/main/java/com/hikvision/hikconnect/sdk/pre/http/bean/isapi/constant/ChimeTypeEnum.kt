/*
 * Chime types whose constant names match device strings, each with a display string resource;
 * getType matches the exact, case-sensitive name and returns null for null or unknown input.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant

import com.hikvision.hikconnect.sdk.R

/**
 * SDK Enum ChimeTypeResp
 */
enum class ChimeTypeEnum(val resId: Int) {
    single(R.string.sinlge_sound),
    continuous(R.string.continuous_sound);
    companion object {
        @JvmStatic
        fun getType(name: String?): ChimeTypeEnum? {
            values().forEach {
                if (it.name == name) return it
            }
            return null
        }
    }
}
