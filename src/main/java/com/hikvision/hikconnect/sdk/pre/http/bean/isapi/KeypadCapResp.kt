/*
 * Describes keypad capabilities as JSON parsed by Gson. Only keypadCap is renamed with an
 * annotation; every other field is matched to its JSON key by its exact property name. That is why
 * SetLEDCFG and TimeSegment are capitalised, and renaming them would stop them from being filled.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.axiom2.http.bean.RangeResp
import com.hikvision.hikconnect.axiom2.http.bean.OptionListResp

import com.google.gson.annotations.SerializedName

class KeypadCapResp: BaseResponseStatusResp() {
    @SerializedName("KeypadCap")
    var keypadCap: KeypadCap? = null

    class KeypadCap {
        /**
         * This name must match its JSON key exactly, capital letters included, because no
         * annotation maps it.
         */
        var SetLEDCFG: SetLEDCFG? = null
        var alarmVoicePromptEnabled: OptionBooleanListResp? = null
        /**
         * Flags such as this one are kept as raw strings, not Booleans, so the caller interprets
         * the value.
         */
        var armByKeyEnabled: String? = null
        var buzzerEnabled: String? = null
        var checkTime: RangeResp? = null
        var id: RangeResp? = null
        var keypadAttrib:OptionListResp? = null
        var method: OptionListResp? = null
        var name: RangeResp? = null
        var related: String? = null
        var seq: RangeResp? = null
        var subSystem: RangeResp? = null
        var subSystemNo: RangeResp? = null
        var swipingCardEnabled: String? = null
    }

    class SetLEDCFG {
        /**
         * Holds a single object rather than a list. The capitalised name is the JSON key.
         */
        var TimeSegment: TimeSegment? = null
        var maxSize: Int? = null
    }

    class TimeSegment {
        var beginTime: String? = null
        var enabled: String? = null
        var endTime: String? = null
        var id: RangeResp? = null
    }
}
