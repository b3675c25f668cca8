/*
 * Builds the same two requests as V1 but takes subsystem names from the status list, so the config
 * list is never read. addSubsysInfos needs only statusList and refreshes the shared
 * Axiom2DataManager cache from it. findSubsysName and setSubsysName read and write names in the
 * status entries.
 */
package com.hikvision.hikconnect.axiom2.main.dispatcher

import com.hikvision.hikconnect.axiom2.constant.SubStatusEnum
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSysStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigItem
import com.hikvision.hikconnect.axiom2.main.model.SubsysInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import io.reactivex.Observable

/**
 * 防区主机设备防区labelName 处理封装，名称取自防区状态
 */
class SubsysDispatcherV2: SubsysDispatcher {
    override fun createSubsysRequests(iotDeviceId: String): List<Observable<BaseResponseStatusResp>> {
        val list = mutableListOf<Observable<BaseResponseStatusResp>>()
        list.add(Axiom2HttpUtil.getSubsysStatus(iotDeviceId) as Observable<BaseResponseStatusResp>)
        list.add(Axiom2HttpUtil.getSubsysConfig(iotDeviceId) as Observable<BaseResponseStatusResp>)
        return list
    }

    override fun addSubsysInfos(
        statusConfigs: List<SubsysConfigItem.SubsysConfigInfo>,
        statusList: List<SubSysStatusResp>,
        subsysInfos: MutableList<SubsysInfo>
    ) {
        // Output follows status order, and disabled entries are skipped. No matching config is
        // required, unlike V1.
        statusList.forEach {
            if (it.enabled) {
                val subsysInfo = SubsysInfo(it.id, SubStatusEnum.valueOf(it.arming), it.name, it.alarm)
                subsysInfos.add(subsysInfo)
            }
        }
        // Passes the whole status list, disabled entries included.
        Axiom2DataManager.getInstance().updateSubSysCacheFromStatus(statusList)
    }

    override fun findSubsysName(statusConfigs: List<SubsysConfigItem.SubsysConfigInfo>, statusList: List<SubSysStatusResp>, subsysIds: List<Int>?): String? {
        // Picks the first status in list order whose id is in subsysIds. A null subsysIds gives
        // null.
        val subsysStatus = statusList.firstOrNull { subsysIds?.contains(it.id) == true }
        return subsysStatus?.name
    }

    override fun setSubsysName(statusConfigs: List<SubsysConfigItem.SubsysConfigInfo>, statusList: List<SubSysStatusResp>, subId: Int, name: String) {
        // Renames the status entry in place. With no matching id, nothing changes.
        statusList.firstOrNull { it.id == subId }?.name = name
    }

}
