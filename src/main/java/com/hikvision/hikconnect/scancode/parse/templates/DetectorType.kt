package com.hikvision.hikconnect.scancode.parse.templates

import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant.DetectorType as IsapiDetectorType

/** Tells the detector section of an alarm-detector QR code from other fifth sections. */
object DetectorType {

    /** True when section names one of the detector types (e.g. "magneticContact"), in any case. */
    @JvmStatic
    fun isDetectorType(section: String?): Boolean {
        if (section.isNullOrBlank()) {
            return false
        }
        return IsapiDetectorType.values().any { it.value.equals(section.trim(), ignoreCase = true) }
    }
}
