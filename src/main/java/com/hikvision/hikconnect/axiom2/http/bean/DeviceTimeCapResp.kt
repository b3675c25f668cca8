/*
 * Capability response read from the DeviceTimeCap key, giving the allowed ranges for two device
 * timing values.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

// 设备定时 能力集
class DeviceTimeCapResp : BaseResponseStatusResp(){

    @SerializedName("DeviceTimeCap")
    var deviceTimeCap: DeviceTimeCap? = null

    /**
     * The field names match the plain numbers in DeviceTimeInfo.DeviceTime.
     */
    class DeviceTimeCap {

        /**
         * 允许警报延迟时间
         */
        var permeterDelayTime: RangeResp? = null

        /**
         * 警报器时间
         */
        var sounderTime: RangeResp? = null

    }
}
