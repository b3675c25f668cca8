/*
 * Signal strength detection capabilities, each field a range or an option list parsed from the
 * JSON.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class SignalStrengthDetectionCap {

    var id: RangeResp? = null
    var operation: OptionListResp? = null
    var exDevType: OptionListResp? = null
    var signal: RangeResp? = null
    var detectionTime: RangeResp? = null
}
