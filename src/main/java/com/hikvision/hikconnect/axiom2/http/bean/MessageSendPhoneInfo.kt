/*
 * One basic phone entry under the Phone key; Phone is open so PhoneAdvanced can add Call and
 * Message.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class MessageSendPhoneInfo {
    @SerializedName("Phone")
    var phone: Phone? = null

    open class Phone {
        var id: Int? = null
        var numbers: String? = null
        var messageEnabled: Boolean? = null
        var callEnabled: Boolean? = null
        var alarmTamperEnabled: Boolean? = null
        var lifeSecurityEnabled: Boolean? = null
        var systemStatusEnabled: Boolean? = null
        var operateEventEnabled: Boolean? = null
    }
}
