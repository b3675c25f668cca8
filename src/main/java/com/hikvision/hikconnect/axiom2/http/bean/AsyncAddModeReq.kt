/*
 * Carries the chosen asynchronous add settings, mirroring AsyncAddModeCap but with single values
 * instead of option lists and ranges.
 */
package com.hikvision.hikconnect.axiom2.http.bean

/**
 * 异步添加
 */
class AsyncAddModeReq {
    var mode: String? = null
    var sequence: String? = null
    var keypadAddress: Int? = null
    var wirelessRecvAddress: Int? = null
    var deviceType: String? = null
}
