/*
 * Status reply returning the request's PaceTestInfo shape under "PaceTest".
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class PaceTestResp : BaseResponseStatusResp() {

    @SerializedName("PaceTest")
    var paceTest: PaceTestInfo? = null


}
