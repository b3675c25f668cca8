/*
 * Request body that sends the keypad add mode under the KeypadMode key.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class KeypadModReq {
    var KeypadMode: AsyncAddModeReq? = null
}
