/*
 * Response whose "Cloud" object is parsed into a CommonMessageSend flag set.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class SendCloudResp : BaseResponseStatusResp() {

    @SerializedName("Cloud")
    var cloud: CommonMessageSend? = null
}
