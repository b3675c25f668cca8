/*
 * Holds a SaaS response with a list of passenger flow alarms and integer match and total counts;
 * each alarm carries the same string fields as the detail response.
 */
package com.hikvision.hikconnect.sdk.pre.model.hikconvergence

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespSaaS

class SaasPassengerFlowListResp : BaseRespSaaS(){

     var data : Data = Data()

     class AlarmList {
        var alarmId = ""
        var groupId = ""
        var groupName = ""
        var occurTime = ""
        var currentNum = ""
        var siteId = ""
        var siteName = ""
        var threshold = ""
    }

     class Data {
        /**
         * Both counts stay 0 and the list stays empty until assigned.
         */
        var matchNum = 0
        var totalNum = 0
        var alarmList: ArrayList<AlarmList> = arrayListOf()
    }

}
