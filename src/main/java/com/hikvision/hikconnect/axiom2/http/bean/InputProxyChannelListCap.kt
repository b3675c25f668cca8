/*
 * Models the capability document for input proxy channels. It uses the same element names as
 * InputProxyChannelList, but each leaf is parsed into a small holder that pairs the element's text
 * with attributes giving allowed bounds or options. OptValue takes the opt attribute, while
 * MinMaxRange and NumberMinMaxRange take min and max. Every element and attribute is optional, so
 * any holder or any of its fields may be null after parsing.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

@Root(name = "InputProxyChannelListCap", strict = false)
class InputProxyChannelListCap {
    /**
     * A single Element rather than an ElementList, so the capability describes one channel
     * template and not a list of channels.
     */
    @field:Element(name = "InputProxyChannel", required = false)
    var inputProxyChannel: InputProxyChannel? = null

    @Root(name = "InputProxyChannel", strict = false)
    class InputProxyChannel {
        @field:Element(name = "id", required = false)
        var id: MinMaxRange? = null

        @field:Element(name = "name", required = false)
        var name: MinMaxRange? = null

        @field:Element(name = "sourceInputPortDescriptor", required = false)
        var sourceInputPortDescriptor: SourceInputPortDescriptorCap? = null
    }

    @Root(name = "sourceInputPortDescriptor", strict = false)
    class SourceInputPortDescriptorCap {
        @field:Element(name = "addressingFormatType", required = false)
        var addressingFormatType: OptValue? = null

        @field:Element(name = "adminProtocol", required = false)
        var adminProtocol: OptValue? = null

        @field:Element(name = "deviceID", required = false)
        var deviceID: MinMaxRange? = null

        @field:Element(name = "hostName", required = false)
        var hostName: MinMaxRange? = null

        @field:Element(name = "ipAddress", required = false)
        var ipAddress: MinMaxRange? = null

        @field:Element(name = "ipv6Address", required = false)
        var ipv6Address: MinMaxRange? = null

        /**
         * The only leaf parsed as NumberMinMaxRange; srcInputPort and the other ranges keep their
         * text as a String.
         */
        @field:Element(name = "managePortNo", required = false)
        var managePortNo: NumberMinMaxRange? = null

        @field:Element(name = "password", required = false)
        var password: MinMaxRange? = null

        @field:Element(name = "srcInputPort", required = false)
        var srcInputPort: MinMaxRange? = null

        @field:Element(name = "streamType", required = false)
        var streamType: OptValue? = null

        @field:Element(name = "userName", required = false)
        var userName: MinMaxRange? = null
    }

    /**
     * Holder for an element whose opt attribute lists the allowed choices as one raw string; no
     * splitting is done here.
     */
    class OptValue {
        @field:Text(required = false)
        var value: String? = null

        @field:Attribute(name = "opt", required = false)
        var opt: String? = null
    }

    /**
     * min and max bound the value; the text stays a String whatever the element holds.
     */
    class MinMaxRange {
        @field:Text(required = false)
        var value: String? = null

        @field:Attribute(name = "max", required = false)
        var max: Int? = null

        @field:Attribute(name = "min", required = false)
        var min: Int? = null
    }

    /**
     * Same shape as MinMaxRange, but the text is bound to an Int, so the element's content has to
     * be numeric to fill it.
     */
    class NumberMinMaxRange {
        @field:Text(required = false)
        var value: Int? = null

        @field:Attribute(name = "max", required = false)
        var max: Int? = null

        @field:Attribute(name = "min", required = false)
        var min: Int? = null
    }
}
