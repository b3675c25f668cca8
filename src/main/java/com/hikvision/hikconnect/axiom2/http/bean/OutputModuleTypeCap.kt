/*
 * Capability model for one output module type; omitted support flags stay false, meaning
 * unsupported, while omitted option lists stay null.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class OutputModuleTypeCap {

    var moduleType: String? = null
    var currentProtectEnable: OptionBooleanListResp? = null
    var tamperInputList: TamperInputListCap? = null
    var isSupportFindMe: Boolean = false
    var isSupportSignalTest: Boolean = false
    var isSupportZoneTest: Boolean = false
    var voltProtectEnable: OptionBooleanListResp? = null


}
