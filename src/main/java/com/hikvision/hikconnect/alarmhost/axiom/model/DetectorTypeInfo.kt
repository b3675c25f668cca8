/*
 * Pairs a detector type, null until set, with an unchecked selection flag.
 */
package com.hikvision.hikconnect.alarmhost.axiom.model

import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType

class DetectorTypeInfo {
    var detectorType: DetectorType ?= null
    var checked: Boolean = false
}
