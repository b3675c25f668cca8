/*
 * Capability reply for emergency message contacts. PhoneCap is open so that the advanced
 * capability class can inherit these fields and add its message and call sections.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.axiom2.http.bean.RangeResp

import com.google.gson.annotations.SerializedName

/**
 * 紧急短信联系人能力集
 */
class MessageSendPhoneCapResp: BaseResponseStatusResp() {
    @SerializedName("PhoneCap")
    var phoneCap: PhoneCap? = null

    /**
     * These fields are nullable, so any key missing from the reply leaves its field null.
     */
    open class PhoneCap {
        var id: RangeResp? = null
        var numLength: Int? = null
        var messageEnabled: Boolean? = null
        var callEnabled: Boolean? = null
        var systemStatusEnabled: Boolean? = null
        var alarmTamperEnabled: Boolean? = null
        var operateEventEnabled: Boolean? = null
        var lifeSecurityEnabled: Boolean? = null
    }
}
