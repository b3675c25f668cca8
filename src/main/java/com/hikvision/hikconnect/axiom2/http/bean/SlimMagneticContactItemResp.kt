/*
 * Gson response body that holds one slim magnetic contact item under the SlimMagneticContact key.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class SlimMagneticContactItemResp : BaseResponseStatusResp() {

    @SerializedName("SlimMagneticContact")
    var slimMagneticContact: SlimMagneticContactItem? = null

}
