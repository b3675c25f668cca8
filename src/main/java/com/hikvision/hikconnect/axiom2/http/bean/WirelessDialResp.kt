/*
 * Holds a wireless dial configuration read from an XML "Dial" element by the Simple XML framework.
 * Every field is nullable and marked optional, so a missing element leaves its property null
 * instead of failing the parse. Because strict is false, elements the class does not declare are
 * ignored. The nested Flow class maps a "Flow" child the same way.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import java.io.Serializable

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "Dial",strict = false)
class WirelessDialResp : Serializable {
    @Element(name = "APNname" ,required = false)
    var aPNname: String? = null

    @Element(name = "DefaultParam" ,required = false)
    var defaultParam: String? = null

    @Element(name = "DialMethod" ,required = false)
    var dialMethod: String? = null

    @Element(name = "DialNum" ,required = false)
    var dialNum: String? = null

    /**
     * The element name here is lowercase "enabled", unlike most siblings; Simple XML matches names
     * case-sensitively, so the annotation must keep this exact spelling.
     */
    @Element(name = "enabled" ,required = false)
    var enabled: Boolean? = null

    /**
     * Stays null unless the response contains a Flow child element.
     */
    @Element(name = "Flow" ,required = false)
    var flow: Flow? = null

    @Element(name = "MTU" ,required = false)
    var mTU: Int? = null

    @Element(name = "netAPN" ,required = false)
    var netAPN: String? = null

    @Element(name = "OfflineTime" ,required = false)
    var offlineTime: Int? = null

    @Element(name = "Password" ,required = false)
    var password: String? = null

    @Element(name = "pinCode" ,required = false)
    var pinCode: String? = null

    @Element(name = "SwitchMethod" ,required = false)
    var switchMethod: String? = null

    @Element(name = "UIMCardNum" ,required = false)
    var uIMCardNum: String? = null

    @Element(name = "Username" ,required = false)
    var username: String? = null

    @Element(name = "VerifyProto" ,required = false)
    var verifyProto: String? = null

    /**
     * Its three fields are each filled only when the matching child element is present.
     */
    @Root(name = "Flow" ,strict = false)
    class Flow : Serializable {
        @Element(name = "consumeFlow" ,required = false)
        var consumeFlow: String? = null

        @Element(name = "limitEnabled" ,required = false)
        var limitEnabled: Boolean? = null

        @Element(name = "threshold" ,required = false)
        var threshold: String? = null
    }
}
