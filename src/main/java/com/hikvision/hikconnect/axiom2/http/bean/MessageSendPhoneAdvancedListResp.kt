/*
 * Response listing advanced phone entries under the List JSON key.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class MessageSendPhoneAdvancedListResp : BaseResponseStatusResp() {
    @SerializedName("List")
    var phoneList: MutableList<MessageSendPhoneAdvancedInfo>? = null
}
