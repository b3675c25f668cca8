/*
 * Reads a user-permission capability reply from XML through Simple XML and tolerates unknown and
 * missing elements. The reply holds a user-type option and one permission-block type used under
 * two element names, remotePermission and remotePermissionCap. Either of these may be null on its
 * own, so callers have to check both.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.InputProxyChannelListCap.MinMaxRange
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.InputProxyChannelListCap.OptValue

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "UserPermissionCap", strict = false)
class UserPermissionCapResp {
    @Root(name = "remotePermissionCap", strict = false)
    class RemotePermissionCap {
        /**
         * Range types come from InputProxyChannelListCap's MinMaxRange, not the nested one in
         * WirelessDialCap2.
         */
        @field:Element(name = "subSystem", required = false)
        var subSystem: MinMaxRange? = null

        @field:Element(name = "subSystemNo", required = false)
        var subSystemNo: MinMaxRange? = null

        /**
         * Each flag is a nullable Boolean, so an absent element leaves null, which is not the same
         * as an explicit false.
         */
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

        @field:Element(name = "logOrStateCheck", required = false)
        var logOrStateCheck: Boolean? = null

        @field:Element(name = "parameterConfig", required = false)
        var parameterConfig: Boolean? = null

        @field:Element(name = "restartOrShutdown", required = false)
        var restartOrShutdown: Boolean? = null

        @field:Element(name = "upgrade", required = false)
        var upgrade: Boolean? = null

        @field:Element(name = "alarmOutOrUpload", required = false)
        var alarmOutOrUpload: Boolean? = null

        /**
         * This field has no Simple XML annotation, so parsing never fills it and it stays null
         * unless code sets it.
         */
        var userTypeOpt: String? = null
    }

    @field:Element(name = "userType", required = false)
    var userType: OptValue? = null

    /**
     * This uses the same type as remotePermissionCap but is bound to a different element name, and
     * a reply may carry either one.
     */
    @field:Element(name = "remotePermission", required = false)
    var remotePermission: RemotePermissionCap? = null

    @field:Element(name = "remotePermissionCap", required = false)
    var remotePermissionCap: RemotePermissionCap? = null
}
