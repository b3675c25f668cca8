/*
 * Wraps the JSON "List" array of phone entries; phoneList stays null if the key is missing.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.google.gson.annotations.SerializedName

class MessageSendPhoneListResp {
    @SerializedName("List")
    public var phoneList: List<MessageSendPhoneInfo>? = null
}
