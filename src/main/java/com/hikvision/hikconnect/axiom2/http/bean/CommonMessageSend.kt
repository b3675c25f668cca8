/*
 * Holds the panel's push-message switches, with one nullable Boolean per event category, and
 * builds them from a list of push items. generateReq starts from an instance whose fields are all
 * null and walks the list once. For each item it copies tempChecked into the field that matches
 * the item's pushType, and it skips any type without a branch. Fields with no matching item stay
 * null, and generateReq never sets alarmTamperEnabled.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.hikvision.hikconnect.axiom2.setting.communication.push.model.PushItemInfo
import com.hikvision.hikconnect.axiom2.setting.communication.push.model.PushItemTypeEnum

/**
 * 功    能: 推送消息的设置(盒子端)
 */
open class CommonMessageSend {


    /****防拆防,防区延迟的防拆防区告警消息发送	*/
    var alarmTamperEnabled: Boolean? = null

    /**防区状态事件发送	*/
    var detectorStatusEventEnabled: Boolean? = null

    /**紧急事件发送	*/
    var emergencyEventEnabled: Boolean? = null

    /**扩展模块状态事件发送	*/
    var exDevStatusEventEnabled: Boolean? = null

    /**扩展模块防拆防事件发送	*/
    var exDevTamperEventEnabled: Boolean? = null

    /**火警事件发送	*/
    var fireEventEnabled: Boolean? = null

    /**瓦斯事件	*/
    var gasEventEnabled: Boolean? = null

    /**主机状态事件发送	*/
    var hostStatusEventEnabled: Boolean? = null

    /**主机防拆防事件发送	*/
    var hostTamperEventEnabled: Boolean? = null

    /**
     * Filled from items of type SMART_ALARM in generateReq.
     */
    var intelligentAlarmEnable: Boolean? = null
    /**是否启用生命安全事件推送*/
    var lifeSecurityEnabled: Boolean? = null

    /**医疗事件发送	*/
    var medicalEventEnabled: Boolean? = null

    /**arm、home、disarm事件发送	*/
    var operateEventEnabled: Boolean?=null

    /**系统状态事件发送	*/
    var systemStatusEnabled: Boolean? = null
    /**
     * Filled from items of type ZONE_ALARM_TAMPER in generateReq.
     */
    var zoneAlarmTamperEnabled:Boolean? = null

    companion object {
        /**
         * Exposes generateReq to Java callers as a static method, so they need not go through the
         * Companion instance.
         */
        @JvmStatic
        fun generateReq(cloneList:List<PushItemInfo>):CommonMessageSend{
            // Each call makes a new instance, so every field is null until an item of its type is
            // seen; an empty list returns an object with all fields null.
            var ret = CommonMessageSend()
            // List order matters when types repeat: if two items share a pushType, the later one's
            // tempChecked overwrites the earlier one, e.g. FIRE_ALARM true then FIRE_ALARM false
            // leaves fireEventEnabled false.
            cloneList.forEach {
                when (it.pushType) {
                    PushItemTypeEnum.SMART_ALARM ->{
                        ret.intelligentAlarmEnable = it.tempChecked
                    }
                    PushItemTypeEnum.ZONE_STATUS ->{
                        ret.detectorStatusEventEnabled = it.tempChecked
                    }
                    PushItemTypeEnum.EXT_DEV_STATUS ->{
                        ret.exDevStatusEventEnabled = it.tempChecked
                    }
                    // PANEL_STATUS maps to a host field, as PANEL_TAMPER does below.
                    PushItemTypeEnum.PANEL_STATUS ->{
                        ret.hostStatusEventEnabled = it.tempChecked
                    }
                    PushItemTypeEnum.FIRE_ALARM ->{
                        ret.fireEventEnabled = it.tempChecked
                    }
                    PushItemTypeEnum.GAS_ALARM ->{
                        ret.gasEventEnabled = it.tempChecked
                    }
                    PushItemTypeEnum.MEDICAL_ALARM ->{
                        ret.medicalEventEnabled = it.tempChecked
                    }
                    PushItemTypeEnum.EMERGENCY_ALARM ->{
                        ret.emergencyEventEnabled = it.tempChecked
                    }
                    PushItemTypeEnum.PANEL_TAMPER ->{
                        ret.hostTamperEventEnabled = it.tempChecked
                    }
                    PushItemTypeEnum.EXT_DEVICE_TAMPER ->{
                        ret.exDevTamperEventEnabled = it.tempChecked
                    }
                    PushItemTypeEnum.PANEL_OPERATION ->{
                        ret.operateEventEnabled = it.tempChecked
                    }
                    PushItemTypeEnum.SYSTEM_STATUS ->{
                        ret.systemStatusEnabled = it.tempChecked
                    }
                    PushItemTypeEnum.LIFE_SECURITY ->{
                        ret.lifeSecurityEnabled = it.tempChecked
                    }
                    PushItemTypeEnum.ZONE_ALARM_TAMPER ->{
                        ret.zoneAlarmTamperEnabled = it.tempChecked
                    }

                    else ->{
                    }
                }
            }
            return ret
        }
    }

}
