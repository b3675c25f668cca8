/*
 * Holds a keypad's current settings under the JSON key "Keypad", using plain values for fields
 * that KeypadCapResp describes as ranges or options. The LED schedule is a list of
 * TimeCFGListItem, each wrapping one TimeSegment. The copy() methods create new item and segment
 * objects, so a schedule can be edited without changing the loaded one.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

/**
 * <p>
 * 键盘信息 bean
 * </p>
 */
class KeypadInfo {

    @SerializedName("Keypad")
    var keypad: Keypad? = null

    class Keypad {
        var id: Int? = null
        var name: String? = null
        var seq: String? = null
        var related: Boolean? = null
        var subSystem: List<Int>? = null
        var keypadAttrib: String? = null
        var asynStatus: String? = null
        var buzzerEnabled: Boolean? = null
        /** 刷卡使能 */
        var swipingCardEnabled: Boolean? = null
        var SetLEDCFG: SetLEDCFG? = null
        var checkTime: Int? = null
        var heartBeatInterval: Int? = null
        var armByKeyEnabled: Boolean? = null
        var armWithoutKeyPasswordEnabled: Boolean? = null
        var muteMedicalAlarmEnabled: Boolean? = null
        var alarmVoicePromptEnabled: Boolean? = null
        var supportLinkageSubSystemList: List<Int>? = null
    }


    class SetLEDCFG {
        /**
         * The capitalised name matches the JSON key directly, and the property is typed as a
         * concrete java.util.ArrayList.
         */
        var TimeCFGList: java.util.ArrayList<TimeCFGListItem>? = null
    }

    class TimeSegment {
        var id: Int? = null
        var enabled: Boolean? = null
        var beginTime: String? = null
        var endTime: String? = null
        /**
         * Copies field by field; String and boxed values are immutable, so later changes to the
         * copy's fields leave the source untouched.
         */
        fun copy(): TimeSegment {
            val timeSegment = TimeSegment()
            timeSegment.id = this.id
            timeSegment.enabled = this.enabled
            timeSegment.beginTime = this.beginTime
            timeSegment.endTime = this.endTime
            return timeSegment
        }
    }

    class TimeCFGListItem {
        /**
         * Maps the JSON key "TimeSegment" onto a lower-camel property.
         */
        @SerializedName("TimeSegment")
        var timeSegment: TimeSegment? = null
        fun copy(): TimeCFGListItem {
            val timeCFGListItem = TimeCFGListItem()
            // A null segment stays null in the copy; otherwise a new segment is created through
            // TimeSegment.copy().
            timeCFGListItem.timeSegment = this.timeSegment?.copy()
            return timeCFGListItem
        }
    }
}
