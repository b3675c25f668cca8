/*
 * Reads the UserPermissionCap XML reply into nullable properties through Simple XML, skipping
 * unknown elements because strict is false. The userType option set and the subsystem ranges reuse
 * OptValue and MinMaxRange from InputProxyChannelListCap. All four permission blocks parse into
 * RemotePermissionCap, so each carries the same flag set. A flag stays null when its element is
 * absent.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelListCap.OptValue
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelListCap.MinMaxRange
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "UserPermissionCap", strict = false)
class UserPermissionCapResp {

    @field:Element(name = "userType", required = false)
    var userType: OptValue? = null

    /**
     * singleKeypadCap, remotePermission, localPermissionCap and remotePermissionCap share this
     * type; only the element name in each annotation tells them apart.
     */
    @field:Element(name = "singleKeypadCap", required = false)
    var singleKeypadCap: RemotePermissionCap? = null

    @field:Element(name = "remotePermission", required = false)
    var remotePermission: RemotePermissionCap? = null

    @field:Element(name = "localPermissionCap", required = false)
    var localPermissionCap: RemotePermissionCap? = null

    @field:Element(name = "remotePermissionCap", required = false)
    var remotePermissionCap: RemotePermissionCap? = null

    /**
     * Each Boolean is null, not false, when its element is missing, so null and false stay
     * distinct after parsing.
     */
    @Root(name = "remotePermissionCap", strict = false)
    class RemotePermissionCap {

        @field:Element(name = "alarmOutOrUpload", required = false)
        var alarmOutOrUpload: Boolean? = null

        @field:Element(name = "operateOutput", required = false)
        var operateOutput: Boolean? = null

        @field:Element(name = "logOrStateCheck", required = false)
        var logOrStateCheck: Boolean? = null

        @field:Element(name = "parameterConfig", required = false)
        var parameterConfig: Boolean? = null

        @field:Element(name = "restartOrShutdown", required = false)
        var restartOrShutdown: Boolean? = null

        @field:Element(name = "subSysOrZoneArm", required = false)
        var subSysOrZoneArm: Boolean? = null

        @field:Element(name = "subSysOrZoneDisarm", required = false)
        var subSysOrZoneDisarm: Boolean? = null

        @field:Element(name = "subSysOrZoneClearArm", required = false)
        var subSysOrZoneClearArm: Boolean? = null

        @field:Element(name = "zoneBypass", required = false)
        var zoneBypass: Boolean? = null

        @field:Element(name = "zoneBypassRecover", required = false)
        var zoneBypassRecover: Boolean? = null

        @field:Element(name = "upgrade", required = false)
        var upgrade: Boolean? = null

        @field:Element(name = "subSystem", required = false)
        var subSystem: MinMaxRange? = null

        @field:Element(name = "subSystemNo", required = false)
        var subSystemNo: MinMaxRange? = null

        /**
         * This property has no annotation, so Simple XML does not bind it and it stays null after
         * parsing unless code sets it.
         */
        var userTypeOpt : String? = null
    }

    /**
     * Strict is left at its default here, so reading XML with children not declared in this class
     * fails instead of skipping them.
     */
    @Root(name = "localPermissionCap")
    class LocalPermissionCap {

        @field:Element(name = "operateOutput", required = false)
        var operateOutput: Boolean? = null

        @field:Element(name = "subSysOrZoneArm", required = false)
        var subSysOrZoneArm: Boolean? = null

        @field:Element(name = "subSysOrZoneDisarm", required = false)
        var subSysOrZoneDisarm: Boolean? = null

        @field:Element(name = "subSystem", required = false)
        var subSystem: MinMaxRange? = null

        @field:Element(name = "subSystemNo", required = false)
        var subSystemNo: MinMaxRange? = null
    }
}
