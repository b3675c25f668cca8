/*
 * Response holding an external device's current heartbeat interval and packet-loss value as
 * numbers under the ExDevice key; ExDeviceCommonCapResp gives the matching ranges.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class ExDeviceCommonResp : BaseResponseStatusResp(){

    /**
     * ExDevice
     * Type=object
     */
    @SerializedName("ExDevice")
    var exDevice: ExDevice? = null


    class ExDevice{
        /**
         * heartBeatInterval
         * Type=number
         */
        var heartBeatInterval: Int? = null

        /**
         * exCommPacketLoss
         * Type=number
         */
        var exCommPacketLoss: Int? = null

    }
}
