/*
 * Capability reply for subsystem schedules: an id range, the auto-arm, auto-disarm and
 * weekend-exception flags, and allowed day values under "WeekCfg".
 */
package com.hikvision.hikconnect.acusence.http.bean

import com.google.gson.annotations.SerializedName

class SubSysTimeCapResp : BaseResponseStatusResp() {

    @SerializedName("SubSysTimeCap")
    var subSysTimeCap: SubSysTimeCap? = null

    class SubSysTimeCap {
        var id: MinMaxInt? = null
        var autoArmingEnable: Boolean? = null
        var autoDisarmingEnable: Boolean? = null
        var weekendsExceptEnable: Boolean? = null
        @SerializedName("WeekCfg")
        var weekCfg: WeekCfg? = null
    }

    class WeekCfg {
        var dayOfWeek: OptionStringList? = null
    }
}
