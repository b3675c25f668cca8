/*
 * Describes a cloud rule for one device channel, whose error entries callers can read but cannot
 * replace.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.cloud

class CloudRuleInfo {
    var deviceSerial: String? = null
    var channelNo = 0
    var rule: String? = null
    var errorCodes: List<RuleErrorInfo>? = null
        private set

    inner class RuleErrorInfo {
        var code = 0
        var msg: String = ""
    }

}
