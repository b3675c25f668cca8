/*
 * Capability response read from the DeviceTimeCap key, giving RangeResp limits for sounderTime and
 * permeterDelayTime; each stays null when the key is absent.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.axiom2.http.bean.RangeResp

import com.google.gson.annotations.SerializedName

class DeviceTimeCapResp: BaseResponseStatusResp() {
    @SerializedName("DeviceTimeCap")
    var deviceTimeCap: DeviceTimeCap? = null

    class DeviceTimeCap {
        var sounderTime: RangeResp? = null
        var permeterDelayTime: RangeResp? = null
    }
}
