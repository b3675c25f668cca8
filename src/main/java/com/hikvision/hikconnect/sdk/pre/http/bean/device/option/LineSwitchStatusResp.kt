/*
 * Wraps a V3 response whose device bind status stays null when no value is set.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.device.option

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3

class LineSwitchStatusResp : BaseRespV3() {
    var deviceBindInfo: DeviceBindInfo? = null

    class DeviceBindInfo {

        var status: Int? = null
    }

}
