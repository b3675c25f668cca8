/*
 * Maps sensitivity level names to display strings, either as constants through getType or directly
 * as text through getTypeDesc.
 */
package com.hikvision.hikconnect.axiom2.http.bean.constant

import android.content.Context

import androidx.annotation.StringRes
import com.hikvision.hikconnect.axiom2.R

/**
 * 灵敏度
 */
enum class SensitivityLevelEnum(@StringRes val resId: Int) {
    high(R.string.detection_sensitity_high),
    auto(R.string.sensitivity_level_auto),
    antiPet(R.string.sensitivity_level_anti_pet),
    low(R.string.detection_sensitity_low),
    normal(R.string.status_normal);

    companion object {
        @JvmStatic
        fun getType(name: String?): SensitivityLevelEnum? {
            return values().firstOrNull { it.name == name }
        }

        @JvmStatic
        fun getTypeDesc(context: Context?, name: String?) : String {
            val sensitivityLevelEnum = values().firstOrNull { it.name == name }
            // A known level without a context yields an empty description
            val typeName = sensitivityLevelEnum?.let {
                context?.getString(sensitivityLevelEnum.resId) ?: ""
            }
            return typeName ?: name.orEmpty()
        }

    }
}
