/*
 * Holds a security control panel's capability reply. Gson reads the SecurityCPCap object into a
 * nested class of nullable counts and support flags, alongside whatever BaseResponseStatusResp
 * adds.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.google.gson.annotations.SerializedName

/**
 * describe：查询安全控制面板能力 Responese Entity
 */

class AlarmHostCap : BaseResponseStatusResp() {
    /**
     * The JSON key is capitalised, so its name has to be given explicitly.
     */
    @SerializedName("SecurityCPCap")
    var securityCPCap: SecurityCPCap? = null

    class SecurityCPCap {
        /**
         * Keys missing from the reply leave fields null, which is not the same as zero or false.
         */
        var extendRelayNum: Int? = null
        var sirenNum: Int? = null
        var outputModNum: Int? = null
        var ARCNum: Int? = null
        var isSptPaceTest: Boolean? = null
        var isSptControl: Boolean? = null
        var isSptOneKeyAlarm: Boolean? = null
        var userNum: Int? = null
        var extendZoneNum: Int? = null
        var partitionNum: Int? = null
        var isSptConfiguration: Boolean? = null
        var isSptLogSearch: Boolean? = null
        var cardNum: Int? = null
        var phoneNum: Int? = null
        var wirelessRelayNum: Int? = null
        var isSptStatus: Boolean? = null
        var isSptStandardCfg: Boolean? = null
        var wirelessZoneNum: Int? = null
        var localRelayNum: Int? = null
        var repeater: Int? = null
        var keypadNum: Int? = null
        var localZoneNum: Int? = null
    }
}
