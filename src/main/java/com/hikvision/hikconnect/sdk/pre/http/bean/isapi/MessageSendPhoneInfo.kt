/*
 * Gson model for one phone entry's alarm and message switches under the JSON key "Phone"; each
 * field is nullable, so keys missing from the JSON stay null.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.google.gson.annotations.SerializedName

class MessageSendPhoneInfo {
    @SerializedName("Phone")
    public var phone: Phone? = null

    open class Phone {
        /** 警报推送设置  */
        public var alarmTamperEnabled: Boolean? = null
        /** 电话报警设置  */
        public var callEnabled: Boolean? = null
        /** 号码id  */
        public var id: Int? = null
        /** 生命安全警报推送设置  */
        public var lifeSecurityEnabled: Boolean? = null
        /** 短信报警设置  */
        public var messageEnabled: Boolean? = null
        /** 号码  */
        public var numbers: String? = null
        /** 操作事件推送设置  */
        public var operateEventEnabled: Boolean? = null
        /** 系统状态事件推送设置  */
        public var systemStatusEnabled: Boolean? = null
    }
}
