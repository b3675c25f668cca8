/*
 * Request body that sends a zone mode under the ZoneMode key.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class ZoneModReq {
    @SerializedName("ZoneMode")
    var zoneMode: AsyncAddModeReq? = null
}
