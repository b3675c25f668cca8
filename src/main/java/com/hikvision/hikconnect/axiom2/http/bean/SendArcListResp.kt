/*
 * Response whose SendARCList array holds wrapper items, each with one SendARC entry; SendARC is a
 * CommonMessageSend flag set tagged with an id, and convert fills it from another flag set.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class SendArcListResp: BaseResponseStatusResp() {

    /**
     * No SerializedName is given, so Gson reads the JSON key SendARCList exactly as written.
     */
    var SendARCList: List<SendArcListItem>? = null

    class SendArcListItem {
        var SendARC: SendARC? = null
    }

    class SendARC: CommonMessageSend() {
        var id: Int? = null

        /**
         * Copies fifteen flags in place and leaves id unchanged, so the caller sets id separately.
         */
        fun convert(common: CommonMessageSend) {
            zoneAlarmTamperEnabled = common.zoneAlarmTamperEnabled
            lifeSecurityEnabled = common.lifeSecurityEnabled
            systemStatusEnabled = common.systemStatusEnabled
            operateEventEnabled = common.operateEventEnabled
            exDevTamperEventEnabled = common.exDevTamperEventEnabled
            hostTamperEventEnabled = common.hostTamperEventEnabled
            emergencyEventEnabled = common.emergencyEventEnabled
            medicalEventEnabled = common.medicalEventEnabled
            gasEventEnabled = common.gasEventEnabled
            fireEventEnabled = common.fireEventEnabled
            hostStatusEventEnabled = common.hostStatusEventEnabled
            exDevStatusEventEnabled = common.exDevStatusEventEnabled
            detectorStatusEventEnabled = common.detectorStatusEventEnabled
            intelligentAlarmEnable = common.intelligentAlarmEnable
            alarmTamperEnabled = common.alarmTamperEnabled
        }
    }
}
