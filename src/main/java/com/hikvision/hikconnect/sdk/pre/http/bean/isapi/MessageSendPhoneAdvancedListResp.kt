/*
 * Wraps the phone contact settings read from the JSON key "List".
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.google.gson.annotations.SerializedName

class MessageSendPhoneAdvancedListResp {
    @SerializedName("List")
    var phoneList: List<MessageSendPhoneAdvancedInfo>? = null
}
