/*
 * Gson response body that wraps the siren's mode capability under the SirenModeCap key.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class SirenModeCapResp : BaseResponseStatusResp() {

    /**
     * 模式支持情况
     */
    @SerializedName("SirenModeCap")
    var sirenModeCap: AsyncAddModeCap? = null

}
