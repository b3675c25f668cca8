/*
 * Holds the capability reply that lists which status filters the alarm host accepts; Gson reads it
 * from JSON. The outer class adds one nested object, read from the key "AlarmHostStatusCond", to
 * what BaseResponseStatusResp provides. Inside, each device kind follows one pattern: an
 * OptionBooleanListResp flag for the kind, plus OptionNumberListResp lists for related, not
 * related or plain numbers. Every property defaults to null, so any key the device omits stays
 * null and callers must null-check before use.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class AlarmHostStatusCondCapResp : BaseResponseStatusResp() {

    @SerializedName("AlarmHostStatusCond")
    var alarmHostStatusCond:AlarmHostStatusCondCap? = null

    /**
     * Properties without an annotation are matched by their own names under Gson's default naming,
     * so renaming one changes the JSON key it reads.
     */
    class AlarmHostStatusCondCap {
        var hostStatus:OptionBooleanListResp? = null
        var zoneStatus:OptionBooleanListResp? = null
        var relatedZoneNo:OptionNumberListResp? = null
        var notRelatedZoneNo:OptionNumberListResp? = null

        var output:OptionBooleanListResp? = null
        var relatedOutputNo:OptionNumberListResp? = null
        var notRelatedOutputNo:OptionNumberListResp? = null
        var outputNo:OptionNumberListResp? = null


        var remote:OptionBooleanListResp? = null
        var relatedRemoteNo:OptionNumberListResp? = null
        var notRelatedRemoteNo:OptionNumberListResp? = null


        var repeater:OptionBooleanListResp? = null
        var relatedRepeaterNo:OptionNumberListResp? = null
        var notRelatedRepeaterNo:OptionNumberListResp? = null
        var repeaterNo:OptionNumberListResp? = null


        var subSys:OptionBooleanListResp? = null
        var subSysNo:OptionNumberListResp? = null


        var keypad:OptionBooleanListResp? = null
        /**
         * The lowercase k in relatedkeypadNo and notRelatedkeypadNo is part of the key matched,
         * unlike in the other groups.
         */
        var relatedkeypadNo:OptionNumberListResp? = null
        var notRelatedkeypadNo:OptionNumberListResp? = null
        var keypadNo:OptionNumberListResp? = null


        var siren:OptionBooleanListResp? = null
        var relatedSirenNo:OptionNumberListResp? = null
        var notRelatedSirenNo:OptionNumberListResp? = null
        var sirenNo:OptionNumberListResp? = null


        var outputMod:OptionBooleanListResp? = null
        var relatedOutputModNo:OptionNumberListResp? = null
        var notRelatedOutputModNo:OptionNumberListResp? = null
        var outputModNo:OptionNumberListResp? = null


        var cardReader:OptionBooleanListResp? = null
        var relatedCardReaderNo:OptionNumberListResp? = null
        var notRelatedCardReaderNo:OptionNumberListResp? = null
        var cardReaderNo:OptionNumberListResp? = null


        var extensionModule:OptionBooleanListResp? = null
        var relatedExtensionModuleNo:OptionNumberListResp? = null
        var notRelatedExtensionModuleNo:OptionNumberListResp? = null
        var extensionModuleNo:OptionNumberListResp? = null


        var battery:OptionBooleanListResp? = null
        var batteryNo:OptionNumberListResp? = null


        var communiStatus:OptionBooleanListResp? = null
    }
}
