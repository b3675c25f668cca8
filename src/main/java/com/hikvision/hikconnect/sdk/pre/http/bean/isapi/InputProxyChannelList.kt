/*
 * Maps an XML list of input proxy channels onto plain objects with the Simple XML library and
 * turns each channel's source descriptor into a request object through convert(). The root class
 * holds only the channel list, and each channel carries a nested source descriptor. Every element
 * is optional and the classes are not strict, so unknown elements are skipped, and absent ones
 * stay null or, for the Int fields id and managePortNo, stay 0.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import java.io.Serializable
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Order
import org.simpleframework.xml.Root

@Root(name = "InputProxyChannelList", strict = false)
class InputProxyChannelList {
    /**
     * The empty name with inline entries puts each InputProxyChannel element directly under the
     * root. If none are present the list stays null rather than empty.
     */
    @ElementList(name = "", inline = true, entry = "InputProxyChannel", required = false)
    var channelList: List<InputProxyChannel>? = null

    /**
     * The order fixes id and then name when a channel is written back as XML. The channel is
     * Serializable so a parsed instance can be passed on through Java serialization.
     */
    @Root(name = "InputProxyChannel", strict = false)
    @Order(elements = ["id", "name"])
    class InputProxyChannel: Serializable {
        @Element(name = "id", required = false)
        var id = 0
        @Element(name = "channelID", required = false)
        var channelID: Int? = null
        @Element(name = "name", required = false)
        var name: String? = null
        @Element(name = "sourceInputPortDescriptor", required = false)
        var sourceInputPortDescriptor: SourceInputPortDescriptor? = null
    }


    /**
     * This order sets how the descriptor's children are laid out when it is written. The field
     * declarations below are alphabetical, so the order comes only from this annotation.
     */
    @Root(name = "sourceInputPortDescriptor", strict = false)
    @Order(elements = ["adminProtocol", "addressingFormatType", "hostName", "ipAddress", "ipv6Address",
        "managePortNo", "srcInputPort", "userName", "password", "streamType", "deviceID", "serialNumber", "encryptionMethod"])
    class SourceInputPortDescriptor : Serializable {
        @Element(name = "addressingFormatType", required = false)
        var addressingFormatType: String? = null
        @Element(name = "adminProtocol", required = false)
        var adminProtocol: String? = null
        @Element(name = "deviceID", required = false)
        var deviceID: String? = null
        @Element(name = "encryptionMethod", required = false)
        var encryptionMethod: String? = null
        @Element(name = "hostName", required = false)
        var hostName: String? = null
        @Element(name = "ipAddress", required = false)
        var ipAddress: String? = null
        @Element(name = "ipv6Address", required = false)
        var ipv6Address: String? = null
        @Element(name = "managePortNo", required = false)
        var managePortNo = 0
        @Element(name = "password", required = false)
        var password: String? = null
        @Element(name = "serialNumber", required = false)
        var serialNumber: String? = null
        @Element(name = "srcInputPort", required = false)
        var srcInputPort: Int? = null
        @Element(name = "streamType", required = false)
        var streamType: String? = null
        @Element(name = "userName", required = false)
        var userName: String? = null

        /**
         * Builds a request object from the connection fields: credentials, port, the three address
         * forms, protocol and addressing type. deviceID, encryptionMethod, serialNumber,
         * srcInputPort and streamType are not copied and keep whatever default the request object
         * has.
         */
        fun convert(): SourceDescriptorReq {
            // Inside apply, this is the new request, so bare names refer to its properties. The
            // labelled this reads the descriptor's own properties with the same names; without the
            // label each line would assign a property to itself.
            return SourceDescriptorReq().apply {
                userName = this@SourceInputPortDescriptor.userName
                password = this@SourceInputPortDescriptor.password
                managePortNo = this@SourceInputPortDescriptor.managePortNo
                ipv6Address = this@SourceInputPortDescriptor.ipv6Address
                ipAddress = this@SourceInputPortDescriptor.ipAddress
                hostName = this@SourceInputPortDescriptor.hostName
                adminProtocol = this@SourceInputPortDescriptor.adminProtocol
                addressingFormatType = this@SourceInputPortDescriptor.addressingFormatType
            }
        }
    }

}
