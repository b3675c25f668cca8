/*
 * Describes which fault checks a device can configure, read from the FaultCheckParameterCap key of
 * a status response into one nested object.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.axiom2.http.bean.RangeResp

import com.google.gson.annotations.SerializedName

class SystemFaultCheckCapResp : BaseResponseStatusResp() {


    @SerializedName("FaultCheckParameterCap")
    var faultCheckCap: FaultCheckCap? = null

    class FaultCheckCap {
        /**
         * AC check time comes as a range, while every other capability flag here is kept as a raw
         * String rather than a Boolean.
         */
        var ACcheckTime: RangeResp? = null
        var RS485AbnormalEnabled: String? = null
        var cellularDetectionEnabled: String? = null
        var SIMDetectionEnabled: String? = null
        var systemfaultDetectEnabled: String? = null
        var ipcDetectEnabled: String? = null
        var WIFIDetectionEnabled: String? = null
        var LANDetectionEnabled: String? = null
        var telLineBrokenEnabled: String? = null
        var batteryDetectionEnabled: String? = null
    }
}
