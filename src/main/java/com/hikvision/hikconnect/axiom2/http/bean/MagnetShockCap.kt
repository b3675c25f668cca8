/*
 * Capability description for a magnet-shock detector. It extends BaseDetectorCap with option
 * holders for magnetic, shock and tilt settings, alarm logic and the trigger interval, plus an
 * input-list capability.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class MagnetShockCap: BaseDetectorCap() {
    var magneticEnabled: OptionBooleanListResp? = null
    var shockDetectionEnabled: OptionBooleanListResp? = null
    var tiltDetectionEnabled: OptionBooleanListResp? = null
    var shockSensitivityLevel: OptionListResp? = null
    var tiltAngle: OptionNumberListResp? = null
    var alarmLogic: OptionListResp? = null
    var sameTriggeredTimeInterval: OptionNumberListResp? = null

    /**
     * Maps "InputList", which holds maxInputNum together with a single InputCap read from the
     * "Input" key.
     */
    @SerializedName("InputList")
    var inputList: InputList? = null

    class InputList {
        var maxInputNum: Int? = null
        @SerializedName("Input")
        var input: InputCap? = null
    }

}
