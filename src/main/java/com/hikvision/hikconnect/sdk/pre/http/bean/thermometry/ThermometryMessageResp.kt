/*
 * Response envelope whose data field carries a single temperature log result.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.thermometry

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespSaaS

class ThermometryMessageResp : BaseRespSaaS() {
    var data: ThermometryMessageResult? = null
}
