/*
 * Capability response for basic phone entries; PhoneCap is open so the advanced capability can
 * extend it.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class MessageSendPhoneCapResp : BaseResponseStatusResp() {
    @SerializedName("PhoneCap")
    var phoneCap: PhoneCap? = null

    open class PhoneCap {
        /**
         * A range for id rather than a single value, unlike Phone.id.
         */
        var id: RangeResp? = null
        var messageEnabled: Boolean? = null
        var callEnabled: Boolean? = null
        var alarmTamperEnabled: Boolean? = null
        var lifeSecurityEnabled: Boolean? = null
        var systemStatusEnabled: Boolean? = null
        var operateEventEnabled: Boolean? = null
        var numLength: Int? = null
    }
}
