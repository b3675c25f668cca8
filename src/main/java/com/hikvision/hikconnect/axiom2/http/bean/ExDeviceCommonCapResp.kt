/*
 * Capability response read from the ExDeviceCap key, giving the allowed ranges for an external
 * device's heartbeat interval and packet-loss value.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class ExDeviceCommonCapResp : BaseResponseStatusResp(){
    /**
     * ExDeviceCap
     * Type=object
     */
    @SerializedName("ExDeviceCap")
    var exDeviceCap: ExDeviceCap? = null

    /**
     * The field names match the plain numbers in ExDeviceCommonResp.ExDevice.
     */
    class ExDeviceCap{
        /**
         * heartBeatInterval
         */
        var heartBeatInterval: RangeResp? = null

        /**
         * exCommPacketLoss
         * Type=object
         */
        var exCommPacketLoss: RangeResp? = null
    }
}
