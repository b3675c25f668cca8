/*
 * Adds glass-break capabilities to the base detector capabilities: a sensitivity toggle option
 * list, a trigger-count range and input limits, all read through Gson.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class WirelessGlassBreakCap : BaseDetectorCap() {
    open var glassBreakSensitivityEnabled: OptionBooleanListResp? = null
    open var triggerNumLimited: RangeResp? = null

    @SerializedName("InputList")
    open var inputList: InputList? = null

    class InputList {
        var maxInputNum: Int? = null

        @SerializedName("Input")
        var input: InputCap? = null
    }
}
