/*
 * Lists the system management options a device supports, read from the ManageCap key of a status
 * response; its field names match those of SystemManageInfo.Manage.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.axiom2.http.bean.RangeResp

import com.google.gson.annotations.SerializedName

class SystemManageCapResp : BaseResponseStatusResp() {

   @SerializedName("ManageCap")
   var manageCap: ManageCap? = null
    class ManageCap {
        var autoUpgrade: Boolean? = null
        /**
         * This field and oneKeyLockEnabled come as Boolean option lists rather than plain
         * Booleans, unlike the matching settings fields.
         */
        var tamperLinkageAlarmEnabled: OptionBooleanListResp? = null
        var wirelessSuperVision: Boolean? = null
        var wordVoiceEnabled: Boolean? = null
        var oneKeyLockEnabled: OptionBooleanListResp? = null
        var realtimeStatus: Boolean? = null
        var disableHostKey: Boolean? = null
        var zonesfaultArming: Boolean? = null
        var systemfaultArming: Boolean? = null
        /**
         * Given as a range here, but as a single Int in SystemManageInfo.
         */
        var sysVolume: RangeResp? = null
        var setterEnabled: Boolean? = null
        var ipcDetectEnabled: Boolean? = null
        var disArmAndClearAlarmVoicePrompt: Boolean? = null
        var batteryDetectionEnabled: Boolean? = null

    }
}
