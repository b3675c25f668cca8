/*
 * Response whose "SignalStrengthDetection" object is parsed into the result property.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class SignalStrengthResp: BaseResponseStatusResp() {

    @SerializedName("SignalStrengthDetection")
    var result: SignalStrengthDetectionResult? = null
}
