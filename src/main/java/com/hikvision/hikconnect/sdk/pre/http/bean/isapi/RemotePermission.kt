/*
 * Simple XML mapping of a remotePermission element: each optional child element is read into a
 * nullable Boolean flag, and subSystemList is read into a nested list of integers. With strict =
 * false, unknown child elements are skipped, and with required = false, absent ones leave the
 * property null.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * 远程操作权限
 */
@Root(name = "remotePermission", strict = false)
class RemotePermission {

    @field:Element(required = false, name = "alarmOutOrUpload")
    var alarmOutOrUpload: Boolean? = null

    @field:Element(required = false, name = "logOrStateCheck")
    var logOrStateCheck: Boolean? = null

    @field:Element(required = false, name = "parameterConfig")
    var parameterConfig: Boolean? = null

    @field:Element(required = false, name = "restartOrShutdown")
    var restartOrShutdown: Boolean? = null

    @field:Element(required = false, name = "subSysOrZoneArm")
    var subSysOrZoneArm: Boolean? = null

    @field:Element(required = false, name = "subSysOrZoneClearArm")
    var subSysOrZoneClearArm: Boolean? = null

    @field:Element(required = false, name = "subSysOrZoneDisarm")
    var subSysOrZoneDisarm: Boolean? = null

    /**
     * The annotation name, not the property name, decides which element is matched, so the XML
     * spelling subSystemList must be kept even though the property is spelled differently.
     */
    @field:Element(required = false, name = "subSystemList")
    var subsystemList: SubsystemList? = null

    @field:Element(required = false, name = "upgrade")
    var upgrade: Boolean? = null

    @field:Element(required = false, name = "zoneBypass")
    var zoneBypass: Boolean? = null

    @field:Element(required = false, name = "zoneBypassRecover")
    var zoneBypassRecover: Boolean? = null

    @Root(name = "subSystemList", strict = false)
    class SubsystemList {
        /**
         * inline = true means the subSystem entries sit directly inside subSystemList with no
         * extra wrapper, and the text of each entry is parsed as an Int; with no entries the list
         * stays null.
         */
        @field:ElementList(required = false, entry = "subSystem", inline = true)
        var subSystem: ArrayList<Int>? = null
    }
}
