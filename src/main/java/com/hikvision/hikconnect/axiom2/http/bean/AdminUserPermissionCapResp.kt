/*
 * Parses a UserPermissionCap XML reply with Simple XML, skipping unknown elements and leaving an
 * absent userType or remotePermission null.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "UserPermissionCap", strict = false)
class AdminUserPermissionCapResp {
    @field:Element(name = "userType", required = false)
   var userType: String? = null

    @field:Element(name = "remotePermission", required = false)
    var remotePermissionCap: UserPermissionCapResp.RemotePermissionCap? = null

}
