/*
 * Common status fields inherited by reply beans; statusCode keeps its default 1 when a reply omits
 * it.
 */
package com.hikvision.hikconnect.acusence.http.bean

open class BaseResponseStatusResp {
    var statusCode: Int = 1// 状态码
    var errorCode: Int = 0
    var statusString: String? = null
    var subStatusCode: String? = null
    var errorMsg: String? = null
    var requestURL: String? = null
}
