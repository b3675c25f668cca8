/*
 * Response wrapper that adds the detector settings object, read from the JSON key
 * CurtainInfraredDetector, to the shared status fields.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class CurtainInfraredDetectorItemResp: BaseResponseStatusResp() {

    @SerializedName("CurtainInfraredDetector")
    var curtainInfraredDetector: CurtainInfraredDetectorItem? = null
}
