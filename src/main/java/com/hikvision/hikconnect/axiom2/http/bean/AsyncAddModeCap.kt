/*
 * Describes the allowed values for each asynchronous add setting; any field stays null when not
 * set.
 */
package com.hikvision.hikconnect.axiom2.http.bean

/**
 * 异步添加
 */
class AsyncAddModeCap {
    var mode: OptionListResp? = null
    var sequence: RangeResp? = null
    var keypadAddress: OptionNumberListResp? = null
    var wirelessRecvAddress: OptionNumberListResp? = null
    var deviceType: OptionListResp? = null
}
