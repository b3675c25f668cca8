/*
 * Request body sending an AsyncAddModeReq under the JSON key "SirenMode".
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class SirenModReq {

    @SerializedName("SirenMode")
    var sirenMode: AsyncAddModeReq? = null
}
