/*
 * Parses a User XML element with Simple XML: strict = false skips unknown elements, and required =
 * false leaves any absent element null. The password and name fields reuse MinMaxRange from
 * InputProxyChannelListCap.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelListCap.MinMaxRange
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "User", strict = false)
class UserCap {
    @field:Element(name = "id", required = false)
    var id: Int? = null

    @field:Element(name = "duressPassword", required = false)
    var duressPassword: MinMaxRange? = null

    @field:Element(name = "keypadPassword", required = false)
    var keypadPassword: MinMaxRange? = null

    @field:Element(name = "enabled", required = false)
    var enabled: OptBooleanResp? = null

    @field:Element(name = "userName", required = false)
    var userName: MinMaxRange? = null

    @field:Element(name = "userLevel", required = false)
    var userLevel: String? = null
}
