/*
 * Response wrapper carrying the curtain infrared detector capability alongside the base response
 * status.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class CurtainInfraredDetectorCapResp : BaseResponseStatusResp() {
	/**
	 * Gson reads this field from the key CurtainInfraredDetectorCap.
	 */
	@SerializedName("CurtainInfraredDetectorCap")
	var curtainInfraredDetectorCap: CurtainInfraredDetectorCap? = null
}
