/*
 * Status response carrying zone mode capabilities from the ZoneModeCap key as an AsyncAddModeCap.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class ZoneModCapResp : BaseResponseStatusResp(){
    @SerializedName("ZoneModeCap")
    var zoneModeCap: AsyncAddModeCap? = null
}
