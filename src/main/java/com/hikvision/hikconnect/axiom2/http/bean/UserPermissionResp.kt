/*
 * Gson model for a permission response: the "UserPermission" object holds a "RemotePermission"
 * object of nullable flags and a subsystem list, and convert() copies these into the package-level
 * RemotePermission bean.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class UserPermissionResp : BaseResponseStatusResp() {


    @SerializedName("UserPermission")
    var userPermission: UserPermission? = null

    class UserPermission {

        @SerializedName("RemotePermission")
        var remotePermission: RemotePermission? = null
    }

    class RemotePermission {

        var logOrStateCheck: Boolean? = null

        var parameterConfig: Boolean? = null

        var restartOrShutdown: Boolean? = null

        var upgrade: Boolean? = null

        var alarmOutOrUpload: Boolean? = null

        var subSysOrZoneArm: Boolean? = null

        var subSysOrZoneDisarm: Boolean? = null

        var zonePass: Boolean? = null

        var zoneBypassRecover: Boolean? = null

        var operateOutput: Boolean? = null

        var subSystemList: List<Int>? = null

        /**
         * Copies every flag as it is, nulls included, and writes zonePass to the target's
         * zoneBypass.
         */
        fun convert(): com.hikvision.hikconnect.axiom2.http.bean.RemotePermission =
            com.hikvision.hikconnect.axiom2.http.bean.RemotePermission().let {
                it.logOrStateCheck = logOrStateCheck
                it.parameterConfig = parameterConfig
                it.restartOrShutdown = restartOrShutdown
                it.upgrade = upgrade
                it.alarmOutOrUpload = alarmOutOrUpload
                it.subSysOrZoneArm = subSysOrZoneArm
                it.subSysOrZoneDisarm = subSysOrZoneDisarm
                it.zoneBypass = zonePass
                it.zoneBypassRecover = zoneBypassRecover
                it.operateOutput = operateOutput
                // A null list leaves subsystemList untouched; a list such as [1, 3] becomes a new
                // SubsystemList whose subSystem is a fresh ArrayList holding 1 and 3.
                subSystemList?.let { list ->
                    it.subsystemList =
                        com.hikvision.hikconnect.axiom2.http.bean.RemotePermission.SubsystemList()
                    it.subsystemList?.subSystem = ArrayList()
                    it.subsystemList?.subSystem?.addAll(list)
                }
                it
            }
    }

}
