/*
 * Gson-mapped response describing what a keypad supports. The outer class reads the "KeypadCap"
 * object. Most of its fields are RangeResp or option-list holders rather than plain values, while
 * KeypadInfo carries the same settings as concrete Int or Boolean values. The nested SetLEDCFG and
 * TimeSegment describe the limits of the LED schedule.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

/**
 * <p>
 * 键盘能力网络响应 bean
 * </p>
 */
class KeypadCapResp : BaseResponseStatusResp() {
    /**
     * Maps the JSON key "KeypadCap" onto a lower-camel property; it stays null when the key is
     * missing.
     */
    @SerializedName("KeypadCap")
    var keypadCap: KeypadCap? = null

    class KeypadCap {
        var id: RangeResp? = null
        var name: RangeResp? = null
        var seq: RangeResp? = null
        var related: String? = null
        var keypadAttrib: OptionListResp? = null
        var buzzerEnabled: String? = null
        var swipingCardEnabled: String? = null
        /**
         * The property name is capitalised, so Gson matches the JSON key without an annotation;
         * the property and its type share the same name.
         */
        var SetLEDCFG: SetLEDCFG? = null
        var checkTime: RangeResp? = null
        var heartBeatInterval: OptionNumberListResp? = null
        var armByKeyEnabled: String? = null
        var armWithoutKeyPasswordEnabled: OptionBooleanListResp? = null
        var muteMedicalAlarmEnabled: OptionBooleanListResp? = null
        var alarmVoicePromptEnabled: OptionBooleanListResp? = null
        var subSystem: RangeResp? = null
        var subSystemNo:RangeResp? = null
        var method:OptionListResp? =null
        /** 是否支持信号测试 */
        var isSupportSignalTest:Boolean? = null
        /** 是否支持寻我功能 */
        var isSupportFindMe:Boolean? = null
    }

    class SetLEDCFG {
        var maxSize: Int? = null
        /**
         * Only a single segment capability appears here, whereas KeypadInfo.SetLEDCFG holds a list
         * of segments.
         */
        var TimeSegment: TimeSegment? = null
    }

    class TimeSegment {
        var id: RangeResp? = null
        var enabled: String? = null
        var beginTime: String? = null
        var endTime: String? = null
    }
}
