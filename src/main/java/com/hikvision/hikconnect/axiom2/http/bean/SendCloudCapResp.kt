/*
 * Response whose "CloudCap" object is parsed into the shared CommonMessageSend flag set.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class SendCloudCapResp : BaseResponseStatusResp() {

    @SerializedName("CloudCap")
    var cloudCap: CommonMessageSend? = null
}
