/*
 * Response wrapper whose "SignalStrengthDetectionCap" object is parsed into
 * SignalStrengthDetectionCap, the detection capability description.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class SignalStrengthCapResp: BaseResponseStatusResp() {

    @SerializedName("SignalStrengthDetectionCap")
    var signalStrengthDetectionCap: SignalStrengthDetectionCap? = null
}
