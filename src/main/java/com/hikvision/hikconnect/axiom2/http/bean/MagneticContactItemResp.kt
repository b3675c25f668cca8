/*
 * Response wrapper carrying a MagneticContactItem under the MagneticContact JSON key.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class MagneticContactItemResp : BaseResponseStatusResp() {
    @SerializedName("MagneticContact")
    var magneticContact: MagneticContactItem? = null
}
