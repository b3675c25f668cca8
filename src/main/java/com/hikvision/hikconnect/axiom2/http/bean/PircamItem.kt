/*
 * Holds a set of optional camera and detection settings, each nullable and null by default, so an
 * unset value stays distinguishable from false or zero; getLEDStatus turns the two LED flags into
 * a localized on/off label.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import android.content.Context
import com.hikvision.hikconnect.axiom2.R

data class PircamItem(
    var enabled: Boolean? = null,
    var channelNo: Int? = null,
    var picColorResolution: String? = null,
    var zoneName: String? = null,
    var camEnable: Boolean? = null,
    var picNum: Int? = null,
    var picInterval: Float? = null,
    var picQoc: String? = null,
    var detectInterval: Int? = null,
    var LEDEnable: Boolean? = null,
    var LEDEnabled: Boolean? = null,
    var devDetectEnable: Boolean? = null,
    var signGainCfg: String? = null,
    var petImmueFilter: Boolean? = null,
    var pulseFilterCfg: Int? = null,
    var holdOffTime: Int? = null,
    var jpegModeCfg: String? = null,
    var climeEnabled: Boolean? = null,
    var videoResolution: String? = null,
    var picMode: String? = null,
    var videoTime: Int? = null,
    var triggerTime: Int? = null,
    var triggerNum: Int? = null,
    var LEDLatchTime: Int? = null,
    var findMeEnabled: Boolean? = null,
    var heartBeatInterval: Int? = null,
    var sensitivityLevel: String? = null,
    var linkageCaptureType: String? = null,
) {
    /**
     * Resolves the label through the given Context's string resources, so the result follows the
     * device locale.
     */
    fun getLEDStatus(context: Context) = context.getString(
        when {
            // Either flag being true is enough: LEDEnable = null with LEDEnabled = true gives on,
            // while false or null in both gives off.
            LEDEnable == true || LEDEnabled == true -> R.string.ax2_status_on
            else -> R.string.ax2_status_off
        }
    )
}
