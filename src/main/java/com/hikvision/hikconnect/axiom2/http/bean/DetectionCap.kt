package com.hikvision.hikconnect.axiom2.http.bean

/**
 * DetectionCap
 */
class DetectionCap {

    /**
     * operation
     */
    var operation: OptionListResp? = null

    /**
     * module
     */
    var module: OptionListResp? = null
}
