/*
 * Parses the JSON object under "ManageCap" into ManageCap, whose properties share their names with
 * SystemManageInfo.Manage. Most are plain Booleans, but four carry OptionBooleanListResp and
 * sysVolume a RangeResp where Manage holds a Boolean or Int.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class SystemManageCapResp : BaseResponseStatusResp() {

    @SerializedName("ManageCap")
    var manageCap: ManageCap? = null

    class ManageCap {

        var zonesfaultArming: Boolean? = null

        var systemfaultArming: Boolean? = null

        var autoUpgrade: Boolean? = null

        var realtimeStatus: Boolean? = null

        var setterEnabled: Boolean? = null

        var disableHostKey: Boolean? = null

        var disArmAndClearAlarmVoicePrompt: Boolean? = null

        var tamperLinkageAlarmEnabled: OptionBooleanListResp? = null

        var mandatoryArmEnabled: OptionBooleanListResp? = null

        var faultMixedAutoArmEnabled: OptionBooleanListResp? = null

        var oneKeyLockEnabled: OptionBooleanListResp? = null

        /**
         * Typed as RangeResp here while Manage.sysVolume is an Int, so the two cannot be copied
         * across directly.
         */
        var sysVolume: RangeResp? = null

        var wirelessSuperVision : Boolean?=null

        var wordVoiceEnabled :Boolean? = null

        var ipcDetectEnabled : Boolean? = null

        var batteryDetectionEnabled : Boolean? = null
    }

}
