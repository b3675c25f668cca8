/*
 * Parses the dial capability XML with Simple XML, ignoring unknown elements and leaving missing
 * ones null. Every top-level item except Flow is either a local MinMaxRange or an option value
 * from InputProxyChannelListCap. MinMaxRange reads its bounds from attributes and its current
 * value from the element text. Flow limits sit in a nested Flow block.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

/**
 * 无线拨号能力集
 */
@Root(name = "Dial", strict = false)
class WirelessDialCap2 {
    /**
     * Bounds come from attributes and the value comes from the element's text. For example,
     * <DialNum min="1" max="5">3</DialNum> gives min 1, max 5 and value "3". The value is kept as
     * a string and is not parsed or checked against the bounds.
     */
    class MinMaxRange {
        @field:Attribute(name = "max", required = false)
        var max: Int? = null

        @field:Attribute(name = "min", required = false)
        var min: Int? = null

        @field:Text
        var value: String? = null
    }

    @Root(name = "Flow", strict = false)
    class Flow {
        @field:Element(name = "threshold", required = false)
        var threshold: MinMaxRange? = null

        @field:Element(name = "consumeFlow", required = false)
        var consumeFlow: InputProxyChannelListCap.OptValue? = null

        @field:Element(name = "limitEnabled", required = false)
        var limitEnabled: InputProxyChannelListCap.OptValue? = null
    }

    @field:Element(name = "enabled", required = false)
    var enabled: InputProxyChannelListCap.OptValue? = null

    /**
     * Element names are matched case-sensitively and mix styles such as DialNum, enabled and
     * netAPN, so each annotation must match the XML spelling exactly.
     */
    @field:Element(name = "DialNum", required = false)
    var dialNum: MinMaxRange? = null

    @field:Element(name = "DialMethod", required = false)
    var dialMethod: InputProxyChannelListCap.OptValue? = null

    @field:Element(name = "OfflineTime", required = false)
    var offlineTime: MinMaxRange? = null

    @field:Element(name = "UIMCardNum", required = false)
    var uIMCardNum: MinMaxRange? = null

    @field:Element(name = "SwitchMethod", required = false)
    var switchMethod: InputProxyChannelListCap.OptValue? = null

    @field:Element(name = "APNname", required = false)
    var aPNname: MinMaxRange? = null

    @field:Element(name = "netAPN", required = false)
    var netAPN: MinMaxRange? = null

    @field:Element(name = "Username", required = false)
    var username: MinMaxRange? = null

    @field:Element(name = "Password", required = false)
    var password: MinMaxRange? = null

    @field:Element(name = "VerifyProto", required = false)
    var verifyProto: InputProxyChannelListCap.OptValue? = null

    @field:Element(name = "MTU", required = false)
    var mTU: MinMaxRange? = null

    @field:Element(name = "pinCode", required = false)
    var pinCode: MinMaxRange? = null

    @field:Element(name = "DefaultParam", required = false)
    var defaultParam: InputProxyChannelListCap.OptValue? = null

    @field:Element(name = "Flow", required = false)
    var flow: Flow? = null
}
