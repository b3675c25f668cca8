package com.hikvision.hikconnect.axiom2.main.dispatcher

import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSysStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigItem
import com.hikvision.hikconnect.axiom2.main.model.SubsysInfo
import io.reactivex.Observable

/**
 * 防区主机设备防区labelName 有2套协议
 */
interface SubsysDispatcher {
    /**
     * 根据不同的协议类型创建防区获取状态和配置的请求接口
     *
     * @param iotDeviceId 设备id
     * @return 请求列表
     */
    fun createSubsysRequests(iotDeviceId: String): List<Observable<BaseResponseStatusResp>>

    /**
     * 写入防区的名字
     *
     * @param statusConfigs 防区状态配置列表
     * @param statusList 防区状态列表
     * @param subId 防区号
     * @param name 防区名
     */
    fun setSubsysName(
        statusConfigs: List<SubsysConfigItem.SubsysConfigInfo>,
        statusList: List<SubSysStatusResp>,
        subId: Int,
        name: String
    )

    /**
     * 添加防区信息数据到列表，兼容后台不同接口协议
     *
     * @param statusConfigs 防区状态配置列表
     * @param statusList 防区状态列表
     * @param subsysInfos 防区信息列表
     */
    fun addSubsysInfos(
        statusConfigs: List<SubsysConfigItem.SubsysConfigInfo>,
        statusList: List<SubSysStatusResp>,
        subsysInfos: MutableList<SubsysInfo>
    )

    /**
     * 找到id在匹配列表中的第一个防区的名字
     *
     * @param statusConfigs 防区状态配置列表
     * @param statusList 防区状态列表
     * @param subsysIds 匹配防区的id列表
     * @return 防区名称，默认为null
     */
    fun findSubsysName(
        statusConfigs: List<SubsysConfigItem.SubsysConfigInfo>,
        statusList: List<SubSysStatusResp>,
        subsysIds: List<Int>?
    ): String?
}
