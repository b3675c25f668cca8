/*
 * Holds a device's power consumption settings as a Gson-mapped response, with nested Sleep and
 * TimingSleep sections whose capitalised JSON keys come from SerializedName.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.google.gson.annotations.SerializedName
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3

class ConsumptionMode : BaseRespV3() {
    var enabled: Boolean = false
    var powerThreshold = 0
    var devWorkMode = ""

    @SerializedName("Sleep")
    var sleep = Sleep()

    @SerializedName("TimingSleep")
    var timingSleep = TimingSleep()

    data class TimingSleep(
        var enabled: Boolean = false,
        @SerializedName("TimeRange")
        var timeRange: List<TimingPlan> = arrayListOf()
    )

    /**
     * Each entry of TimeRange, with week defaulting to 1 and the times to empty strings; because
     * every parameter has a default, these defaults remain when JSON omits a key.
     */
    data class TimingPlan(
        var week: Int = 1,
        var beginTime: String = "",
        var endTime: String = "",
        var wakeupCaptureInterval: Int = 0
    )

    data class Sleep(
        var enabled: Boolean = false
    )
}
