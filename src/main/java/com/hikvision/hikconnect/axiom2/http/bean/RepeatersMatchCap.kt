/*
 * Repeater match capability: the permitted operations as an option list and the permitted time as
 * a range.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class RepeatersMatchCap {
    var operation: OptionListResp? = null
    var time: RangeResp? = null
}
