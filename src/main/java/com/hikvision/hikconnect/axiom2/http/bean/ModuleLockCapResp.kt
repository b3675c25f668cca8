/*
 * Gson model of the module lock capability reply: everything sits under "ModuleLockCap", whose
 * fields give allowed ranges or option lists, each null when omitted.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class ModuleLockCapResp {

    @SerializedName("ModuleLockCap")
    var moduleLockCap: ModuleLockCap? = null

    class ModuleLockCap {
        var id: RangeResp? = null
        var type: OptionListResp? = null
        var status: OptionListResp? = null
        var maxTryTimes: RangeResp? = null
        var lockedTime: RangeResp? = null
        var isSupportAlwaysLocked: Boolean? = null
    }
}
