/*
 * Response whose KeypadCap key carries the keypad's asynchronous add-mode capability.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class KeypadModCapResp : BaseResponseStatusResp() {
    var KeypadCap: AsyncAddModeCap? = null
}
