/*
 * Parses the JSON object under "Manage" into Manage, with one nullable property per
 * system-management setting, each read from the key of its own name, so keys missing from the
 * payload stay null. The property names match SystemManageCapResp.ManageCap, where the same
 * setting may be typed as an option list or a range instead of a Boolean or Int.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class SystemManageInfo : BaseResponseStatusResp() {

    @SerializedName("Manage")
    var manage: Manage? = null


    class Manage {
        /**
         * 系统故障是否按组防布防
         */
        var zonesfaultArming: Boolean? = null

        /**
         * 系统故障是否按系统防布防
         */
        var systemfaultArming: Boolean? = null

        /**
         * 主机是否支持自动更新
         */
        var autoUpgrade: Boolean? = null

        /**
         * 是否上报实时上传报警状态
         */
        var realtimeStatus: Boolean? = null

        /**
         * 是否紧急恢复配置
         */
        var setterEnabled: Boolean? = null

        /**
         * 是否禁用主机键盘本地功能
         */
        var disableHostKey: Boolean? = null

        /**
         * 同时强布/撤布和清报警配置时，是否撤布和清报警语音提示
         */
        var disArmAndClearAlarmVoicePrompt: Boolean? = null

        /**
         * 防拆联动报警
         */
        var tamperLinkageAlarmEnabled: Boolean? = null

        /**
         * 是否开启强制布防
         */
        var mandatoryArmEnabled: Boolean? = null

        /**
         * 是否故障混合自动布防
         */
        var faultMixedAutoArmEnabled: Boolean? = null

        /**
         * 是否开启一键上锁
         */
        var oneKeyLockEnabled: Boolean? = null

        /**
         * 系统音量
         */
        var sysVolume: Int? = null


        /**
         * These last four settings are Boolean both here and in ManageCap, unlike the four
         * switches above that ManageCap types as option lists.
         */
        var wirelessSuperVision : Boolean?=null

        var wordVoiceEnabled : Boolean? = null

        var ipcDetectEnabled : Boolean? = null

        var batteryDetectionEnabled : Boolean? = null


    }

}
