/*
 * Status reply in which each KeypadList entry wraps one keypad's state as an OutputResp under the
 * key Keypad.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.axiom2.http.bean.OutputResp

class KeypadStatusResp : BaseResponseStatusResp() {
    var KeypadList: List<KeypadListItem>? = null
    class KeypadListItem {
        var  Keypad: OutputResp? = null
    }
}
