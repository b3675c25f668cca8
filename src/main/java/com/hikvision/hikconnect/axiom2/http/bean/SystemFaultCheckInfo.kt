/*
 * Holds fault-check settings parsed from JSON: the response nests one FaultCheck under
 * "FaultCheckParameter", whose properties keep their own names as keys. Any key missing from the
 * payload leaves its property null.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class SystemFaultCheckInfo : BaseResponseStatusResp() {

    @SerializedName("FaultCheckParameter")
    var faultCheckInfo : FaultCheck? = null

   class FaultCheck{
       var ACcheckTime : Int? = null

       var LANDetectionEnabled : Boolean? = null

       var RS485AbnormalEnabled : Boolean? = null

       var SIMDetectionEnabled : Boolean? = null

       var WIFIDetectionEnabled : Boolean? = null
       var batteryDetectionEnabled : Boolean? = null
       var cellularDetectionEnabled : Boolean? = null
       var ipcDetectEnabled : Boolean? = null
       var systemfaultDetectEnabled : Boolean? = null
       var telLineBrokenEnabled : Boolean? = null
    }
}
