/*
 * Binds a UserPermissionCap XML body through Simple XML annotations into two optional fields.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * With strict = false, unlisted elements are skipped instead of failing the parse.
 */
@Root(name = "UserPermissionCap",strict = false)
class AdminUserPermissionCapResp {

    @field:Element(name = "userType", required = false)
    var userType: String? = null

    @field:Element(name = "remotePermission", required = false)
    var remotePermissionCap: UserPermissionCapResp.RemotePermissionCap? = null

}
