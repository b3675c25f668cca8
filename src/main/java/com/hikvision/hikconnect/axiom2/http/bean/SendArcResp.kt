/*
 * Response carrying one SendARC entry, the id-tagged flag set defined in SendArcListResp.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class SendArcResp: BaseResponseStatusResp() {

    var SendARC: SendArcListResp.SendARC? = null
}
