/*
 * Wraps a V3 response that carries a line bind status code, which defaults to 0.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.device.option

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3

class LineBindStatusResp : BaseRespV3() {
    var lineBindInfo: LineBindInfo? = null

    class LineBindInfo {
        var status:Int = 0
    }
}
