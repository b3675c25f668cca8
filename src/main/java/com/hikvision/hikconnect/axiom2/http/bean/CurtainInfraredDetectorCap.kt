/*
 * Detector capability that adds a trigger-count range to the base capabilities.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class CurtainInfraredDetectorCap : BaseDetectorCap() {
	var triggerNumLimited: RangeResp? = null
}
