/*
 * Pairs the two chime names with display strings. getType returns the matching constant, or null
 * for null or any other name such as "Single".
 */
package com.hikvision.hikconnect.axiom2.http.bean.constant

import androidx.annotation.StringRes
import com.hikvision.hikconnect.axiom2.R

/**
 * 布防提示音
 */
enum class ChimeTypeEnum(@StringRes val resId: Int) {

    single(R.string.sinlge_sound), continuous(R.string.continuous_sound);

    companion object {
        @JvmStatic
        fun getType(name: String?) : ChimeTypeEnum? {
            return values().firstOrNull { it.name == name }
        }
    }
}
