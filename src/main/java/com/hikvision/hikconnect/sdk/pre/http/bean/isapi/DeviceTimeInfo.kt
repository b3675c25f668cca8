/*
 * Response holding integer sounderTime and permeterDelayTime values under the DeviceTime key, each
 * left null when absent.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.google.gson.annotations.SerializedName

class DeviceTimeInfo: BaseResponseStatusResp() {
    @SerializedName("DeviceTime")
    var deviceTime: DeviceTime? = null

    class DeviceTime {
        var sounderTime: Int? = null
        var permeterDelayTime: Int? = null
    }
}
