/*
 * Holds the current system management settings from the Manage key of a status response; each
 * field shares its name with a ManageCap field.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.google.gson.annotations.SerializedName

class SystemManageInfo : BaseResponseStatusResp() {

    @SerializedName("Manage")
    var manage: Manage? = null

    class Manage {
        var autoUpgrade: Boolean? = null
        /**
         * A plain Boolean here, though the capability reply offers this field and
         * oneKeyLockEnabled as option lists.
         */
        var tamperLinkageAlarmEnabled: Boolean? = null
        var oneKeyLockEnabled: Boolean? = null
        var wirelessSuperVision: Boolean? = null
        var wordVoiceEnabled: Boolean? = null
        var realtimeStatus: Boolean? = null

        var disableHostKey: Boolean? = null
        var zonesfaultArming: Boolean? = null
        var systemfaultArming: Boolean? = null
        /**
         * A single volume value; the capability reply gives sysVolume as a range.
         */
        var sysVolume: Int? = null
        var setterEnabled: Boolean? = null
        var ipcDetectEnabled: Boolean? = null
        var disArmAndClearAlarmVoicePrompt: Boolean? = null
        var batteryDetectionEnabled: Boolean? = null

    }
}
