/*
 * Gives Gson a JSON shape in which an outer object holds a single nested condition object under
 * the key AlarmHostStatusCond; every field on both levels is nullable and starts as null.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class AlarmHostStatusCondInfo {

    @SerializedName("AlarmHostStatusCond")
    var alarmHostStatusCond: AlarmHostStatusCond? = null

    /**
     * These properties carry no SerializedName annotations, so Gson uses the property names as the
     * JSON keys, and with Gson's default settings null fields are left out. Most entries pair a
     * Boolean with an Int list whose name ends in No, while hostStatus, communiStatus and
     * sirenColor stand alone.
     */
    data class AlarmHostStatusCond(
            var hostStatus: Boolean? = null,
            var zoneStatus: Boolean? = null,
            var zoneNo: MutableList<Int>? = null,
            var subSys: Boolean? = null,
            var subSysNo: MutableList<Int>? = null,
            var outputMod: Boolean? = null,
            var outputModNo: MutableList<Int>? = null,
            var output: Boolean? = null,
            var outputNo: MutableList<Int>? = null,
            var siren: Boolean? = null,
            var sirenNo: MutableList<Int>? = null,
            var repeater: Boolean? = null,
            var repeaterNo: MutableList<Int>? = null,
            var cardReader: Boolean? = null,
            var cardReaderNo: MutableList<Int>? = null,
            var extensionModule: Boolean? = null,
            var extensionModuleNo: MutableList<Int>? = null,
            var keypad: Boolean? = null,
            var keypadNo: MutableList<Int>? = null,
            var remote: Boolean? = null,
            var remoteNo: MutableList<Int>? = null,
            var battery: Boolean? = null,
            var batteryNo: MutableList<Int>? = null,
            var communiStatus: Boolean? = null,
            var sirenColor: String? = null
    )
}
