/*
 * Response carrying the current device timing values as two numbers under the DeviceTime key. The
 * field names match the ranges in DeviceTimeCapResp, so each value pairs with its range.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

//设备定时
class DeviceTimeInfo : BaseResponseStatusResp(){
    /**
     * DeviceTime
     * Type=object
     */
    @SerializedName("DeviceTime")
    var deviceTime: DeviceTime? = null


    class DeviceTime {
        /**
         * permeterDelayTime
         * Type=number
         */
        var permeterDelayTime: Int? = null

        /**
         * sounderTime
         * Type=number
         */
        var sounderTime: Int? = null

    }
}
