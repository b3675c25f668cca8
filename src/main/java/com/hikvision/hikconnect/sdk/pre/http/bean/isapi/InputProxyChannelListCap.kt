/*
 * Holds the capability description for input proxy channels, parsed with Simple XML. Each field
 * shows what a setting accepts rather than its current value: MinMaxRange and NumberMinMaxRange
 * hold an element's text with min and max attributes, and OptValue holds the text with an opt
 * attribute. Only one InputProxyChannel element is read.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

@Root(name = "InputProxyChannelListCap", strict = false)
class InputProxyChannelListCap {

    @Element(name = "InputProxyChannel", required = false)
    var inputProxyChannel: InputProxyChannel? = null

    @Root(name = "InputProxyChannel", strict = false)
    class InputProxyChannel {

        @Element(name = "sourceInputPortDescriptor", required = false)
        var sourceInputPortDescriptor: SourceInputPortDescriptorCap? = null

        @Element(name = "id", required = false)
        var id: MinMaxRange? = null

        @Element(name = "name", required = false)
        var name: MinMaxRange? = null
    }

    /**
     * For an element like <name min="1" max="32">Cam</name>, value becomes "Cam", min 1 and max
     * 32. An attribute or text that is missing leaves that field null.
     */
    class MinMaxRange {

        @Text(required = false)
        var value: String? = null

        @Attribute(name = "min", required = false)
        var min: Int? = null

        @Attribute(name = "max", required = false)
        var max: Int? = null
    }

    /**
     * Same shape as MinMaxRange, except that the text is parsed as an Int. It is used only for
     * managePortNo.
     */
    class NumberMinMaxRange {

        @Text(required = false)
        var value: Int? = null

        @Attribute(name = "min", required = false)
        var min: Int? = null

        @Attribute(name = "max", required = false)
        var max: Int? = null
    }

    @Root(name = "sourceInputPortDescriptor", strict = false)
    class SourceInputPortDescriptorCap {

        @Element(name = "adminProtocol", required = false)
        var adminProtocol: OptValue? = null

        @Element(name = "addressingFormatType", required = false)
        var addressingFormatType: OptValue? = null

        @Element(name = "deviceID", required = false)
        var deviceID: MinMaxRange? = null

        @Element(name = "streamType", required = false)
        var streamType: OptValue? = null

        @Element(name = "hostName", required = false)
        var hostName: MinMaxRange? = null

        @Element(name = "ipAddress", required = false)
        var ipAddress: MinMaxRange? = null

        @Element(name = "ipv6Address", required = false)
        var ipv6Address: MinMaxRange? = null

        @Element(name = "managePortNo", required = false)
        var managePortNo: NumberMinMaxRange? = null

        @Element(name = "srcInputPort", required = false)
        var srcInputPort: MinMaxRange? = null

        @Element(name = "userName", required = false)
        var userName: MinMaxRange? = null

        @Element(name = "password", required = false)
        var password: MinMaxRange? = null
    }

    /**
     * For <adminProtocol opt="a,b">a</adminProtocol>, value becomes "a" and opt holds the whole
     * attribute string "a,b" without splitting it.
     */
    class OptValue {

        @Text(required = false)
        var value: String? = null

        @Attribute(name = "opt", required = false)
        var opt: String? = null
    }
}
