/*
 * Advanced phone entry as sent and received: the basic Phone fields plus Call and Message
 * settings. Message holds chosen values as integer lists and Call holds single numbers, matching
 * the RangeResp fields of the same names in MessageSendPhoneAdvancedCap.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class MessageSendPhoneAdvancedInfo {
    @SerializedName("PhoneAnvanced")
    var phoneAdvanced: PhoneAdvanced? = null

    class PhoneAdvanced : MessageSendPhoneInfo.Phone() {
        @SerializedName("Call")
        var call: Call? = null

        @SerializedName("Message")
        var message: Message? = null
    }

    class Message : CommonMessageSend() {
        var arm: MutableList<Int>? = null
        var disarm: MutableList<Int>? = null
        var clearAlarm: MutableList<Int>? = null
    }

    class Call : CommonMessageSend() {
        var numbersOfCalls: Int? = null
        var zoneAlarmEventTimeIntervalFilterCfg: Int? = null
    }
}
