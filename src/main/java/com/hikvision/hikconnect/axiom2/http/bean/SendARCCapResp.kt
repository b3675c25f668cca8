/*
 * Response whose "SendARCCap" object is parsed into the shared CommonMessageSend flag set.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class SendARCCapResp : BaseResponseStatusResp() {

    @SerializedName("SendARCCap")
    var sendARCCap: CommonMessageSend? = null
}
