/*
 * Response envelope whose data field holds a page of temperature logs.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.thermometry

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespSaaS

class ThermometryMessageListResp : BaseRespSaaS() {
    var data: ThermometryMessageListResult? = null
}
