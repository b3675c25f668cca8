/*
 * Simple XML bean for a remotePermission element: each operation flag is a nullable Boolean and
 * the permitted subsystems sit in a nested list. convert() copies the parsed flags into a
 * UserPermissionResp.RemotePermission. Because strict = false, unknown elements are skipped, and
 * an absent element leaves its field null, so null means the device sent no value rather than
 * false.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * 远程控制权限
 */
@Root(name = "remotePermission", strict = false)
class RemotePermission {

    //日志或状态检查
    @field:Element(name = "logOrStateCheck", required = false)
    var logOrStateCheck: Boolean? = null

    //参数配置
    @field:Element(name = "parameterConfig", required = false)
    var parameterConfig: Boolean? = null

    //重启或关机
    @field:Element(name = "restartOrShutdown", required = false)
    var restartOrShutdown: Boolean? = null

    //升级
    @field:Element(name = "upgrade", required = false)
    var upgrade: Boolean? = null

    //报警输出或上传
    @field:Element(name = "alarmOutOrUpload", required = false)
    var alarmOutOrUpload: Boolean? = null

    //子系统或防区布防
    @field:Element(name = "subSysOrZoneArm", required = false)
    var subSysOrZoneArm: Boolean? = null

    //子系统或防区撤防
    @field:Element(name = "subSysOrZoneDisarm", required = false)
    var subSysOrZoneDisarm: Boolean? = null

    //子系统或防区消警
    @field:Element(name = "subSysOrZoneClearArm", required = false)
    var subSysOrZoneClearArm: Boolean? = null

    //旁路
    @field:Element(name = "zoneBypass", required = false)
    var zoneBypass: Boolean? = null

    //旁路恢复
    @field:Element(name = "zoneBypassRecover", required = false)
    var zoneBypassRecover: Boolean? = null

    //可操作输出
    @field:Element(name = "operateOutput", required = false)
    var operateOutput: Boolean? = null

    //有权限的子系统列表
    @field:Element(name = "subSystemList", required = false)
    var subsystemList: SubsystemList? = null

    /**
     * Builds a new UserPermissionResp.RemotePermission on each call, so the nullable return type
     * never actually yields null. Null flags are carried over unchanged rather than turned into
     * false.
     */
    fun convert(): UserPermissionResp.RemotePermission? {
        val response = UserPermissionResp.RemotePermission()
        response.logOrStateCheck = logOrStateCheck
        response.parameterConfig = parameterConfig
        response.restartOrShutdown = restartOrShutdown
        response.upgrade = upgrade
        response.alarmOutOrUpload = alarmOutOrUpload
        response.subSysOrZoneArm = subSysOrZoneArm
        response.subSysOrZoneDisarm = subSysOrZoneDisarm
        // The target names this flag zonePass, so the XML zoneBypass value goes there.
        response.zonePass = zoneBypass
        response.zoneBypassRecover = zoneBypassRecover
        // This unwraps the subsystem list to its plain ArrayList; if the subSystemList element is
        // absent, the safe call yields null instead of an empty list.
        response.subSystemList = subsystemList?.subSystem
        response.operateOutput = operateOutput
        return response
    }

    //有权限的子系统列表
    @Root(name = "subSystemList", strict = false)
    class SubsystemList {
        /**
         * With inline = true, repeated subSystem elements are read straight inside subSystemList,
         * each as an Int. For example, <subSystem>1</subSystem><subSystem>3</subSystem> gives [1,
         * 3].
         */
        @field:ElementList(entry = "subSystem", inline = true, required = false)
        var subSystem: ArrayList<Int>? = null
    }
}
