/*
 * Parses tamper input limits: maxInputNum plus option lists and an id range for each field.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class TamperInputListCap {
    var maxInputNum: Int? = null
    var tamperInput: TamperInputCap? = null

    class TamperInputCap {

        var enabled: OptionBooleanListResp? = null
        var mode: OptionListResp? = null
        var id: RangeResp? = null
    }
}
