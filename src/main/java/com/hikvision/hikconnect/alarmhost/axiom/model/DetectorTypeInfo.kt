package com.hikvision.hikconnect.alarmhost.axiom.model

import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant.DetectorType

/**
 * Pairs a detector type with its selection flag; detectorType stays null until set.
 */
class DetectorTypeInfo {
    var detectorType: DetectorType ?= null
    var checked: Boolean = false
}
