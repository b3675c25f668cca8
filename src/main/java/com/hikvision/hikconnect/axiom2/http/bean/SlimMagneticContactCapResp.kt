/*
 * Gson response body with the slim magnetic contact capability under SlimMagneticContactCap, plus
 * inherited status fields.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class SlimMagneticContactCapResp : BaseResponseStatusResp() {

    @SerializedName("SlimMagneticContactCap")
    var slimMagneticContactCap: SlimMagneticContactCap? = null

}
