/*
 * Response wrapper carrying a MagneticContactCap under the MagneticContactCap JSON key.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class MagneticContactCapResp : BaseResponseStatusResp() {
    @SerializedName("MagneticContactCap")
    var magneticContactCap: MagneticContactCap? = null
}
