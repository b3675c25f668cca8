/*
 * Capability response for advanced phone settings: PhoneAdvancedCap extends the basic PhoneCap
 * with Call and Message parts, each built on CommonMessageSend.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class MessageSendPhoneAdvancedCap : BaseResponseStatusResp() {
    /**
     * Must match the key PhoneAnvancedCap exactly, so keep the annotation when renaming the
     * property.
     */
    @SerializedName("PhoneAnvancedCap")
    var phoneAdvancedCap: PhoneAdvancedCap? = null

    class PhoneAdvancedCap : MessageSendPhoneCapResp.PhoneCap() {
        @SerializedName("Call")
        var callCap: CallCap? = null

        @SerializedName("Message")
        var messageCap: MessageCap? = null
    }

    class MessageCap : CommonMessageSend() {
        var arm: RangeResp? = null
        var disarm: RangeResp? = null
        var clearAlarm: RangeResp? = null
    }

    class CallCap : CommonMessageSend() {
        var numbersOfCalls: RangeResp? = null

        /**
         * Read from the key ending in Out; the matching Info field has no such suffix.
         */
        @SerializedName("zoneAlarmEventTimeIntervalFilterCfgOut")
        var zoneAlarmEventTimeIntervalFilterCfg: OptionNumberListResp? = null
    }
}
