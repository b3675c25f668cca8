/*
 * Settings for one phone contact, reusing Phone's fields and adding call and message sections.
 * Each section holds the common event switches plus its own values, which the advanced capability
 * classes describe.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.google.gson.annotations.SerializedName

class MessageSendPhoneAdvancedInfo {
    /**
     * The key is spelled "PhoneAnvanced" and must match the JSON exactly.
     */
    @SerializedName("PhoneAnvanced")
    var phoneAdvanced: PhoneAdvanced? = null

    class PhoneAdvanced : MessageSendPhoneInfo.Phone() {
        @SerializedName("Call")
        var call: Call? = null

        @SerializedName("Message")
        var message: Message? = null

    }

    class Message : MessageCallAdvancedCommonCap() {
        var arm: List<Int>? = null
        var disarm: List<Int>? = null
        var clearAlarm: List<Int>? = null
    }

    class Call : MessageCallAdvancedCommonCap() {
        var numbersOfCalls: Int? = null
        /**
         * This is a single chosen value, while the capability lists the options.
         */
        var zoneAlarmEventTimeIntervalFilterCfg: Int? = null// 区域报警事件时间间隔过滤配置
    }
}
