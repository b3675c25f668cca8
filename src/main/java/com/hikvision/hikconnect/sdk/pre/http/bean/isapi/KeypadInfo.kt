/*
 * Holds one keypad's configuration, which Gson maps to and from JSON under the "Keypad" key.
 * Keypad carries the per-keypad settings. Its SetLEDCFG field holds a list of TimeCFGListItem
 * entries, and each entry wraps one TimeSegment.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.google.gson.annotations.SerializedName

/**
 * 防区键盘 相关数据实体
 */
class KeypadInfo {
    @SerializedName("Keypad")
    var keypad: Keypad? = null

    class Keypad {
        var id: Int? = null
        var status: String? = null
        var name: String? = null
        var subSystem: List<Int>? = null
        var checkTime: Int? = null
        var alarmVoicePromptEnabled: Boolean? = null
        var seq: String? = null
        /**
         * The field shares its name with its type, and Gson reads it from the JSON key
         * "SetLEDCFG".
         */
        var SetLEDCFG: SetLEDCFG? = null
        var buzzerEnabled: Boolean? = null
        var swipingCardEnabled: Boolean? = null
        var armByKeyEnabled: Boolean? = null
        var related: Boolean? = null
        var keypadAttrib: String? = null
    }

    class SetLEDCFG {
        var TimeCFGList: ArrayList<TimeCFGListItem>? = null
    }

    class TimeCFGListItem {
        var TimeSegment: TimeSegment? = null
        /**
         * A null segment stays null. Otherwise the item gets a new TimeSegment, so editing the
         * copy leaves the source item unchanged.
         */
        fun copy(): TimeCFGListItem {
            val item = TimeCFGListItem()
            item.TimeSegment = TimeSegment?.copy()
            return item
        }
    }

    class TimeSegment {
        var beginTime: String? = null
        var enabled: Boolean? = null
        var endTime: String? = null
        var id: Int? = null
        /**
         * All four fields are immutable values, so the new segment shares no state with the
         * original.
         */
        fun copy(): TimeSegment {
            val segment = TimeSegment()
            segment.id = id
            segment.enabled = enabled
            segment.beginTime = beginTime
            segment.endTime = endTime
            return segment
        }
    }
}
