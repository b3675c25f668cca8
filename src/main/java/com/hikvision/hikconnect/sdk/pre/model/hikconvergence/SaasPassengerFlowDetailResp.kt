/*
 * Holds a SaaS response with one passenger flow alarm: its group, site, occurrence time, threshold
 * and current count, all held as strings.
 */
package com.hikvision.hikconnect.sdk.pre.model.hikconvergence

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespSaaS

class SaasPassengerFlowDetailResp : BaseRespSaaS() {

    var data: Data = Data()

    class Data {
        var alarmId = ""
        var occurTime = ""
        var groupId = ""
        var groupName = ""
        var threshold = ""
        var currentNum = ""
        var siteId = ""
        var siteName = ""
    }

}
