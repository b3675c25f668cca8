/*
 * Holds the current fault-check settings from the FaultCheckParameter key of a status response;
 * its fields share their names with FaultCheckCap in SystemFaultCheckCapResp.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.axiom2.http.bean.RangeResp

import com.google.gson.annotations.SerializedName

class SystemFaultCheckInfo : BaseResponseStatusResp() {


    @SerializedName("FaultCheckParameter")
    var faultCheckInfo: FaultCheck? = null

    class FaultCheck {
        var batteryDetectionEnabled: Boolean? = null
        /**
         * A single Int here, whereas the capability reply gives ACcheckTime as a range.
         */
        var ACcheckTime: Int? = null
        var ipcDetectEnabled: Boolean? = null
        var RS485AbnormalEnabled: Boolean? = null
        var cellularDetectionEnabled: Boolean? = null
        var SIMDetectionEnabled: Boolean? = null
        var systemfaultDetectEnabled: Boolean? = null
        var WIFIDetectionEnabled: Boolean? = null
        var LANDetectionEnabled: Boolean? = null
        var telLineBrokenEnabled: Boolean? = null
    }


}
