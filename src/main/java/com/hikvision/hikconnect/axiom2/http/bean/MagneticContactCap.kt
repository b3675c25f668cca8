/*
 * Capability description for a magnetic contact: the checkEnabled options and the input list's
 * limits.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class MagneticContactCap : BaseDetectorCap() {
    // 检验为支持范围
    var checkEnabled: OptionBooleanListResp? = null

    @SerializedName("InputList")
    var inputList: InputList? = null

    /**
     * Describes one input's capability through a single InputCap, not a list of them.
     */
    class InputList {
        var maxInputNum: Int? = null

        @SerializedName("Input")
        var input: InputCap? = null

    }
}
