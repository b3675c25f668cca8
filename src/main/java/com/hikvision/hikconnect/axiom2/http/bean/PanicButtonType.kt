/*
 * Pairs one panic button type with the polling options offered for it.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class PanicButtonType {
    var panicButtonType: String? = null
    var pollingOptionEnable: OptionBooleanListResp? = null
}
