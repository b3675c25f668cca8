package com.hikvision.hikconnect.axiom2.http.bean

/**
 * DetectionResult
 * Type=object
 */
class DetectionResult {

    /**
     * detection time
     * Type=number
     */
    var detectionTime: Int? = null

    /**
     * operation response
     * Type=string
     */
    var operRes: String? = null
}
