/*
 * Describes the ranges and options a device reports for ARC settings. Gson fills the nested ARCCap
 * from the key "ARCCap", and each protocol entry becomes a ProtoItem.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class ArcConfigCapResp : BaseResponseStatusResp() {

    @SerializedName("ARCCap")
    var aRCCap: ARCCap? = null

    class ARCCap {
        var id: RangeResp? = null
        var ipAddress: RangeResp? = null
        var hostName: RangeResp? = null
        var key: RangeResp? = null
        var timeout: RangeResp? = null

        /**
         * 传输方式
         */
        var transMode:OptionListResp? =null
        //IP地址类型
        var ipVersion:OptionResp? =  null


        /**
         * The capital P makes "ProtoList" the expected JSON key under default naming.
         */
        var ProtoList:List<ProtoItem>? = null

        var addrType:OptionResp? = null
        var heartBeatInterval: RangeResp? = null
        var periodicTestEnabled:OptionBooleanListResp? = null
        var periodicTestTimeCfg:RangeResp? = null
        /**
         * Unlike its neighbours, spareEnabled is a plain nullable Boolean rather than a range or
         * option object.
         */
        var spareEnabled:Boolean? = null
        var retryTime: RangeResp? = null
        var port: RangeResp? = null
        var method:OptionResp? = null
        var bits:OptionNumberListResp? = null
        var algorithm:OptionListResp? = null
    }


    class ProtoItem {
        /**
         * 协议
         */
        var `protocol`: OptionResp? = null
        var centerAccount: RangeResp? = null
    }
}
