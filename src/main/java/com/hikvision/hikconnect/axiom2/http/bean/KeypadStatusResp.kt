/*
 * Status response holding a list whose items each wrap an OutputResp under Keypad.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class KeypadStatusResp : BaseResponseStatusResp() {
    var KeypadList: List<KeypadListItem>? = null

    class KeypadListItem {
        var Keypad: OutputResp? = null
    }
}
