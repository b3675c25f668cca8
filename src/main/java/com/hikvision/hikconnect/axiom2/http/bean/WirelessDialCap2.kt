/*
 * Simple XML model of a non-strict "Dial" capability element: each child is optional, choice-style
 * children use InputProxyChannelListCap.OptValue, bounded ones use MinMaxRange, and traffic
 * settings sit in a nested Flow.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

/**
 * With strict = false, unknown child elements are skipped instead of failing the parse, and
 * required = false leaves absent children null.
 */
@Root(name = "Dial", strict = false)
class WirelessDialCap2 {
    @Element(required = false)
    var enabled: InputProxyChannelListCap.OptValue? = null

    /**
     * With no name given, the element is matched by the property name, so these capitalised names
     * are the XML element names.
     */
    @Element(required = false)
    var Username: MinMaxRange? = null

    @Element(required = false)
    var Password: MinMaxRange? = null

    @Element(required = false)
    var netAPN: MinMaxRange? = null

    @Element(required = false)
    var pinCode: MinMaxRange? = null

    @Element(required = false)
    var MTU: MinMaxRange? = null

    @Element(required = false)
    var DialNum: MinMaxRange? = null

    @Element(required = false)
    var APNname: MinMaxRange? = null

    @Element(required = false)
    var OfflineTime: MinMaxRange? = null

    @Element(required = false)
    var UIMCardNum: MinMaxRange? = null

    @Element(required = false)
    var DialMethod: InputProxyChannelListCap.OptValue? = null

    @Element(required = false)
    var SwitchMethod: InputProxyChannelListCap.OptValue? = null

    @Element(required = false)
    var DefaultParam: InputProxyChannelListCap.OptValue? = null

    @Element(required = false)
    var VerifyProto: InputProxyChannelListCap.OptValue? = null

    @Element(name = "Flow", required = false)
    var flow: Flow? = null

    /**
     * Maps an element such as <MTU min="576" max="1500">1400</MTU>: min and max come from its
     * attributes, and its text goes into value.
     */
    class MinMaxRange {
        @Attribute(required = false)
        var max: Int? = null

        @Attribute(required = false)
        var min: Int? = null

        @Text
        var value: String? = null
    }

    /**
     * Traffic settings: consumeFlow and limitEnabled are options, and threshold is a bounded
     * range.
     */
    @Root(name = "Flow", strict = false)
    class Flow {
        @Element(required = false)
        var  consumeFlow: InputProxyChannelListCap.OptValue? = null

        @Element(required = false)
        var  limitEnabled: InputProxyChannelListCap.OptValue? = null

        @Element(required = false)
        var  threshold: MinMaxRange? = null
    }
}
