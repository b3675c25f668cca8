/*
 * Holds one glass-break detector's settings as read through Gson. Its copy() lets callers edit a
 * duplicate without touching the original.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class WirelessGlassBreakItem : BaseDetectorItem(){
    var glassBreakSensitivityLevel: String? = null
    var glassBreakSensitivityEnabled: Boolean? = null
    var triggerNumLimited: Int? = null

    @SerializedName("InputList")
    var inputList: List<Input>? = null

    class Input {
        @SerializedName("Input")
        open var input: InputItem ?= null
    }

    open fun copy() : WirelessGlassBreakItem{
        val copy = WirelessGlassBreakItem()
        // super.copy(copy) fills the inherited detector fields first, and then the glass-break
        // fields are set.
        super.copy(copy)
        copy.glassBreakSensitivityLevel = glassBreakSensitivityLevel
        copy.alwaysActiveEnabled = alwaysActiveEnabled
        copy.triggerNumLimited = triggerNumLimited
        copy.glassBreakSensitivityEnabled = glassBreakSensitivityEnabled
        // A new list is built, so adding or removing entries on the copy leaves the original
        // alone, but both lists share the same Input objects.
        if(inputList != null) {
            val copyList = ArrayList<Input>()
            copyList.addAll(inputList!!)
            copy.inputList = copyList
        }
        return copy
    }
}
