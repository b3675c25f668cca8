/*
 * Maps the device's Dial XML into a Serializable object using Simple XML. The root element is
 * Dial, and each field is an optional element matched by its exact tag name, so an absent tag
 * leaves the field null. Unknown elements are ignored because strict is false. The nested Flow
 * type holds the flow-limit sub-element under the same lenient rules.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import java.io.Serializable

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * HC WirelessDial Resp
 */
@Root(name = "Dial", strict = false)
class WirelessDialResp : Serializable {
    /**
     * Tag names mix casings (enabled, APNname, MTU, pinCode), and each must match the device
     * output exactly or the field stays null.
     */
    @Element(name = "enabled", required = false)
    var enabled: Boolean? = null
    @Element(name = "APNname", required = false)
    var aPNname: String?= null
    @Element(name = "DialMethod", required = false)
    var dialMethod: String?= null
    @Element(name = "Flow", required = false)
    var flow: Flow? = null
    @Element(name = "Username", required = false)
    var username: String?= null
    @Element(name = "DialNum", required = false)
    var dialNum: String?= null
    @Element(name = "pinCode", required = false)
    var pinCode: String?= null
    @Element(name = "MTU", required = false)
    var mTU: Int?= null
    @Element(name = "VerifyProto", required = false)
    var verifyProto: String?= null
    @Element(name = "UIMCardNum", required = false)
    var uIMCardNum: String?= null
    @Element(name = "SwitchMethod", required = false)
    var switchMethod: String?= null
    @Element(name = "netAPN", required = false)
    var netAPN: String?= null
    @Element(name = "OfflineTime", required = false)
    var offlineTime: Int? = null
    @Element(name = "Password", required = false)
    var password: String?= null
    @Element(name = "DefaultParam", required = false)
    var defaultParam: String?= null
    /**
     * Threshold and consumed flow stay as raw strings, so any numeric parsing is left to the
     * caller.
     */
    @Root(name = "Flow", strict = false)
    class Flow : Serializable{
        @Element(name = "limitEnabled", required = false)
        var limitEnabled: Boolean? = null
        @Element(name = "threshold", required = false)
        var threshold: String?= null
        @Element(name = "consumeFlow", required = false)
        var consumeFlow: String?= null
    }
}
