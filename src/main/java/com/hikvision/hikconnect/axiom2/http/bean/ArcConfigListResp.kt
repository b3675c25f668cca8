/*
 * Describes a status response whose "List" key Gson maps to ARC configuration entries, each
 * wrapping an optional ArcConfigInfo under ARC. ArcConfigInfo.update merges another instance into
 * this one field by field, so an edited copy can be applied to a loaded configuration.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class ArcConfigListResp(
    @SerializedName("List")
    var list: List<ArcConfigResp>? = null
) : BaseResponseStatusResp() {

    data class ArcConfigResp(var ARC: ArcConfigInfo? = null) : BaseResponseStatusResp()
    data class ArcConfigInfo(
        var id: Int? = null,
        var enabled: Boolean? = null,
        var spareEnabled: Boolean? = null,
        var addrType: String? = null,
        var ipAddress: String? = null,
        var hostName: String? = null,
        var port: Int? = null,
        var centerAccount: String? = null,
        var protocol: String? = null,
        var protocolVersion: String? = null,
        var transMode:String?= null,
        var timeout:Int? = null,//超时
        var retryTime:Int? = null, //重试
        var heartBeatInterval:Int? = null,
        var algorithm:String? = null,
        var bits:Int? = null,
        var key:String? = null,
        var periodicTestEnabled:Boolean? = null,
        var periodicTestTimeCfg:Int? = null
    ) {

        /**
         * Copies most fields only when they are non-null in info, so a null leaves the current
         * value; id and protocolVersion are never touched. Example: info with port=null and
         * timeout=30 keeps the old port and sets timeout to 30.
         */
        fun update(info: ArcConfigInfo) {
            // Assigned without a null check, so a null enabled in info clears this one.
            this.enabled = info.enabled
            info.spareEnabled?.apply { this@ArcConfigInfo.spareEnabled = this }
            info.ipAddress?.apply { this@ArcConfigInfo.ipAddress = this }
            info.addrType?.apply { this@ArcConfigInfo.addrType = this }
            info.hostName?.apply {
                this@ArcConfigInfo.hostName = this
            }
            info.port?.apply { this@ArcConfigInfo.port = this }
            info.centerAccount?.apply { this@ArcConfigInfo.centerAccount = this }
            info.protocol?.apply { this@ArcConfigInfo.protocol = this }
            info.transMode?.apply { this@ArcConfigInfo.transMode = this }
            info.timeout?.apply { this@ArcConfigInfo.timeout = this }
            info.retryTime?.apply { this@ArcConfigInfo.retryTime = this }
            // Also unconditional: a null heartBeatInterval in info overwrites the current value.
            this@ArcConfigInfo.heartBeatInterval = info.heartBeatInterval
            info.algorithm?.apply { this@ArcConfigInfo.algorithm = this }
            info.bits?.apply { this@ArcConfigInfo.bits = this }
            info.key?.apply { this@ArcConfigInfo.key = this }
            info.periodicTestEnabled?.apply {
                this@ArcConfigInfo.periodicTestEnabled = this
                // The time config follows the enabled flag: it is copied, even when null, only if
                // periodicTestEnabled is non-null.
                this@ArcConfigInfo.periodicTestTimeCfg = info.periodicTestTimeCfg
            }
        }
    }
}
