/*
 * Holds the display state of one extension device or zone, keyed by typeEnum and id, with every
 * other field nullable and filled in later. copyFromZone and copyFromExtDev overwrite fields from
 * server responses, and updateDevStatus overwrites them from an event. Fields declared in the body
 * are left out of the data-class equals, hashCode and copy, which cover only typeEnum, id and
 * name.
 */
package com.hikvision.hikconnect.axiom2.main.model

import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtStatusEvent
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.RelatedChanListResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType
import java.io.Serializable

/**
 * 扩展设备信息 data class
 */
data class DeviceInfo (
    var typeEnum: ExtDevType,
    var id: Int,
    var name: String? = null,
): Serializable {
    var status: String? = null
    var temperature: Int? = null
    var tamperEvident: Boolean? = null
    var signal: Int? = null
    var alarm: Boolean? = null
    var bypass: Boolean? = null
    var chargeValue: Int? = null
    var charge: String? = null
    var model: String? = null
    var scenarioType: List<String>? = null // 输出继电器信息
    var outputStatus: String? = null // 输出继电器状态
    var outputId: Int? = null // 输出继电器ID
    /**
     * Each copy method replaces this with a fresh list and keeps the old one when its source has
     * no ids.
     */
    var subSysId: List<Int>? = null // 关联的子系统id列表
    // 以下为防区需要的字段
    var detectorType: DetectorType? = null
    var shielded: Boolean? = null
    var stayAway: Boolean? = null
    var zoneType: String? = null  //防区类型
    var sirenColor: String? = null
    var pollingOptionEnable: Boolean? = null // 防区轮询使能
    var relatedChanList: List<RelatedChanListResp>? = null //防区绑定通道列表
    var waterDetectorAlarm: String? = null //水浸防区告警类型

    // 子系统名称
    var subSysName: String? = null

    fun copyFromZone(zone: ZoneStatusResp) {
        status = zone.status
        detectorType = DetectorType.getDetectorType(zone.detectorType)
        // 两者都为空时保留原有的子系统id
        if (zone.linkageSubSystem != null) {
            // linkageSubSystem wins over subSystemNo: [1, 2] with subSystemNo 3 gives [1, 2]. The
            // copy keeps the field from sharing the response's list.
            subSysId = mutableListOf<Int>().also { it.addAll(zone.linkageSubSystem) }
        } else if (zone.subSystemNo != null) {
            subSysId = mutableListOf(zone.subSystemNo)
        }
        signal = zone.signal
        temperature = zone.temperature
        relatedChanList = zone.RelatedChanList
        chargeValue = zone.chargeValue
        alarm = zone.alarm
        bypass = zone.bypassed
        shielded = zone.shielded
        model = zone.model
        stayAway = zone.stayAway
        zoneType = zone.zoneType
        charge = zone.charge
        tamperEvident = zone.tamperEvident
        pollingOptionEnable = zone.pollingOptionEnable
        waterDetectorAlarm = zone.waterDetectorAlarm
    }

    /**
     * A null extDev sets the eight scalar fields above to null but keeps subSysId, name and the
     * relay fields.
     */
    fun copyFromExtDev(extDev: AlarmHostStatusResp.ExtDevStatusInfo?) {
        status = extDev?.status
        temperature = extDev?.temperature
        tamperEvident = extDev?.tamperEvident
        signal = extDev?.signal
        chargeValue = extDev?.chargeValue
        charge = extDev?.charge
        sirenColor = extDev?.sirenColor
        model = extDev?.model
        // An empty list keeps the previous subSysId.
        extDev?.subSystemList?.takeIf { it.isNotEmpty() }?.let {
            subSysId = mutableListOf<Int>().also { subIds -> subIds.addAll(it) }
        }
        // Only the first relay is read. Its subSystem overrides the ids set just above, and its
        // name replaces the device name.
        extDev?.relayList?.takeIf { it.isNotEmpty() }?.let {
            it[0].let { relayInfo ->
                relayInfo.subSystem?.let { sub ->
                    subSysId = mutableListOf<Int>().also { subIds -> subIds.addAll(sub) }
                }
                name = relayInfo.name
                scenarioType = relayInfo.scenarioType
                outputStatus = relayInfo.status
                outputId = relayInfo.id
            }
        }


    }

    /**
     * Event values go to fields with different names, for example onlineFlag to bypass and
     * faultFlag to pollingOptionEnable. Fields such as subSysId and name stay as they are.
     */
    fun updateDevStatus(event: RefreshExtStatusEvent) {
        status = event.label
        tamperEvident = event.enabledFlag
        signal = event.value
        alarm = event.armedFlag
        bypass = event.onlineFlag
        chargeValue = event.progress
        pollingOptionEnable = event.faultFlag
    }

}
