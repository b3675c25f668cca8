/*
 * Models the fault-check capability response read through Gson. The FaultCheckParameterCap object
 * is renamed onto faultCheckCap, while the inner fields match their JSON keys by name.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class SystemFaultCheckCapResp : BaseResponseStatusResp() {
    /**
     * "FaultCheckParameterCap":{
     * "cellularDetectionEnabled":「"true"、"false"」，//可选，opt="true,false"，是否启动运营商信号检测。
     * "ACcheckTime": {//可选
     * "@min": "1",
     * "@max": "3"
     * },
     * "WIFIDetectionEnabled":「"true"、"false"」,//可选，opt="true,false"，
     * "LANDetectionEnabled":「"true"、"false"」,//可选，opt="true,false"，
     * "batteryDetectionEnabled":「"true"、"false"」,//可选，opt="true,false"，
     * "RS485AbnormalEnabled":「"true"、"false"」,//可选，opt="true,false"，
     * "ipcDetectEnabled":「"true"、"false"」,//可选，opt="true,false"，
     * "SIMDetectionEnabled":「"true"、"false"」,//可选，opt="true,false"，
     * "systemfaultDetectEnabled": 「"true"、"false"」,//可选，opt="true,false"，是否启动系统故障检测。
     * "telLineBrokenEnabled": 「"true"、"false"」//可选，opt="true,false"，是否启动话机线路检测。
     * }
     */
    @SerializedName("FaultCheckParameterCap")
    var faultCheckCap: FaultCheckCap? = null


    /**
     * Each detection flag is kept as a String, since the documented values are the quoted "true"
     * and "false"; a missing key stays null.
     */
    class FaultCheckCap{
        var cellularDetectionEnabled :String? = null
        /**
         * The only range-typed capability here, giving the min and max bounds for the AC check
         * time.
         */
        var ACcheckTime :RangeResp? = null
        var WIFIDetectionEnabled :String? = null
        var LANDetectionEnabled :String? = null
        var batteryDetectionEnabled :String? = null
        var RS485AbnormalEnabled :String? = null
        var ipcDetectEnabled :String? = null
        var SIMDetectionEnabled :String? = null
        var systemfaultDetectEnabled :String? = null
        var telLineBrokenEnabled :String? = null
    }
}
