/*
 * Wraps basic phone entries under the List key, without BaseResponseStatusResp.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class MessageSendPhoneListResp {
    @SerializedName("List")
    var phoneList: MutableList<MessageSendPhoneInfo>? = null
}
