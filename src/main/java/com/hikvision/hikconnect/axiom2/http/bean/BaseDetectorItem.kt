/*
 * Holds a detector's current basic settings, with a localized LED status label and a
 * field-by-field copy into another instance.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import android.content.Context
import com.hikvision.hikconnect.axiom2.R

/**
 * detector基本配置
 */
open class BaseDetectorItem {
    var LEDEnabled: Boolean? = null
    var LEDLatchTime: Int? = null
    var findMeEnabled: Boolean? = null
    var heartBeatInterval: Int? = null
    var alwaysActiveEnabled: Boolean? = null
    var sensitivityLevel: String? = null

    /**
     * Returns the on or off string for LEDEnabled. When LEDEnabled is null it returns null and
     * never calls context.
     */
    fun getLEDStatus(context: Context): String? {
        val id: Int? = when (LEDEnabled) {
            true -> R.string.ax2_status_on
            false -> R.string.ax2_status_off
            else -> null
        }
        return id?.let { context.getString(it) }
    }

    /**
     * Copies from this object into target, not the other way round. Only the six fields declared
     * here are copied, so subclass fields on target keep their values.
     */
    fun copy(target: BaseDetectorItem) {
        target.LEDEnabled = LEDEnabled
        target.LEDLatchTime = LEDLatchTime
        target.findMeEnabled = findMeEnabled
        target.heartBeatInterval = heartBeatInterval
        target.sensitivityLevel = sensitivityLevel
        target.alwaysActiveEnabled = alwaysActiveEnabled
    }
}
