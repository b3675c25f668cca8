/*
 * Capability bean for glass-break detector settings, extending BaseDetectorCap with nullable
 * option lists and a range for the trigger count limit.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class GlassBreakDetectorCap : BaseDetectorCap() {
    var alarmLogic: OptionListResp? = null
    var checkEnabled: OptionBooleanListResp? = null
    var distance: OptionNumberListResp? = null
    var triggerNumLimited: RangeResp? = null
    var sameTriggeredTimeInterval: OptionNumberListResp? = null
}
