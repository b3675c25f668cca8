/*
 * Capability reply for a phone contact's extended settings, built on PhoneCap with added message
 * and call sections. Both sections inherit the common event switches. The message section adds
 * ranges for arm, disarm and clear alarm. The call section adds a range for the call count and an
 * option list for the zone alarm interval filter.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.axiom2.http.bean.RangeResp
import com.hikvision.hikconnect.axiom2.http.bean.OptionNumberListResp

import com.google.gson.annotations.SerializedName

/**
 * 防区报警主机-消息发送 对象拓展：增加消息参数；增加电话参数；
 */
class MessageSendPhoneAdvancedCap: BaseResponseStatusResp() {
    /**
     * The key is spelled "PhoneAnvancedCap" and must match the reply exactly, or the field stays
     * null.
     */
    @SerializedName("PhoneAnvancedCap")
    var phoneAdvancedCap: PhoneAdvancedCap? = null

    class PhoneAdvancedCap: MessageSendPhoneCapResp.PhoneCap() {
        @SerializedName("Message")
        var messageCap: MessageCap? = null

        @SerializedName("Call")
        var callCap: CallCap? = null
    }

    class MessageCap : MessageCallAdvancedCommonCap() {
        var arm: RangeResp? = null
        var clearAlarm: RangeResp? = null
        var disarm: RangeResp? = null
    }

    class CallCap: MessageCallAdvancedCommonCap() {
        var numbersOfCalls: RangeResp? =null
        /**
         * This is read from the key with the "Out" suffix, while the settings class uses the plain
         * name.
         */
        @SerializedName("zoneAlarmEventTimeIntervalFilterCfgOut")
        var zoneAlarmEventTimeIntervalFilterCfg: OptionNumberListResp? = null
    }

}
