/*
 * Builds the status and config requests for one device and turns their results into SubsysInfo
 * entries, taking each subsystem's name from the config list. addSubsysInfos walks the enabled
 * configs and pairs each one with the status that has the same id, then refreshes the shared
 * Axiom2DataManager cache from the configs. findSubsysName and setSubsysName read and write names
 * only in the config list and ignore statusList.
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
 * 防区主机设备防区labelName 处理封装，名称取自防区配置
 */
class SubsysDispatcherV1: SubsysDispatcher {
    override fun createSubsysRequests(iotDeviceId: String): List<Observable<BaseResponseStatusResp>> {
        val list = mutableListOf<Observable<BaseResponseStatusResp>>()
        // The list holds the status request at index 0 and the config request at index 1, the same
        // order V2 uses.
        list.add(Axiom2HttpUtil.getSubsysStatus(iotDeviceId) as Observable<BaseResponseStatusResp>)
        list.add(Axiom2HttpUtil.getSubsysConfig(iotDeviceId) as Observable<BaseResponseStatusResp>)
        return list
    }

    override fun addSubsysInfos(
        statusConfigs: List<SubsysConfigItem.SubsysConfigInfo>,
        statusList: List<SubSysStatusResp>,
        subsysInfos: MutableList<SubsysInfo>
    ) {
        // Output follows config order. A config whose enabled is null or false is skipped, and so
        // is one with no status of the same id: with enabled configs 1 and 2 and status only for
        // 2, one SubsysInfo is added, for 2.
        statusConfigs.forEach {
            if (it.enabled == true) {
                val subsysStatus = statusList.firstOrNull { status -> status.id == it.id }
                if (subsysStatus != null) {
                    val subsysInfo = SubsysInfo(it.id!!, SubStatusEnum.valueOf(subsysStatus.arming), it.name, subsysStatus.alarm)
                    subsysInfos.add(subsysInfo)
                }
            }
        }
        // Runs after the list is filled and passes every config, disabled ones included.
        Axiom2DataManager.getInstance().updateSubSysCacheFromConfigs(statusConfigs)
    }

    override fun findSubsysName(statusConfigs: List<SubsysConfigItem.SubsysConfigInfo>, statusList: List<SubSysStatusResp>, subsysIds: List<Int>?): String? {
        // The match is the first config in list order, not in subsysIds order: configs [3, 1] with
        // ids [1, 3] give the name of 3. A null subsysIds makes the test null, so the result is
        // null.
        val subsysConfigInfo = statusConfigs.firstOrNull { subsysIds?.contains(it.id) == true }
        return subsysConfigInfo?.name
    }

    override fun setSubsysName(statusConfigs: List<SubsysConfigItem.SubsysConfigInfo>, statusList: List<SubSysStatusResp>, subId: Int, name: String) {
        // Changes the config item in place. An unknown subId changes nothing.
        statusConfigs.firstOrNull { it.id == subId }?.name = name
    }

}
