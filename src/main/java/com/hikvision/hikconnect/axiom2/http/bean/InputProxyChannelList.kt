/*
 * Maps an InputProxyChannelList XML document to objects through Simple XML annotations. The root
 * holds a flat list of InputProxyChannel entries, and each entry carries an id, a name and a
 * nested sourceInputPortDescriptor with connection details. Every class here is declared with
 * strict = false, so elements without a matching field are skipped instead of failing the parse.
 * SourceInputPortDescriptor.convert turns a parsed descriptor into a SourceDescriptorReq.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SourceDescriptorReq
import java.io.Serializable
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Order
import org.simpleframework.xml.Root

@Root(name = "InputProxyChannelList", strict = false)
class InputProxyChannelList {

    /**
     * inline = true means InputProxyChannel entries sit directly under the root with no wrapper
     * element; the field stays null when the document has none.
     */
    @field:ElementList(entry = "InputProxyChannel", inline = true, required = false)
    var channelList: List<InputProxyChannel>? = null

    @Order(elements = ["id", "name"])
    @Root(name = "InputProxyChannel", strict = false)
    class InputProxyChannel : Serializable {
        /**
         * Defaults to 0 when the id element is missing, so a missing id cannot be told apart from
         * an id of 0.
         */
        @field:Element(name = "id", required = false)
        var id: Int = 0

        @field:Element(name = "name", required = false)
        var name: String? = null

        @field:Element(name = "sourceInputPortDescriptor", required = false)
        var sourceInputPortDescriptor: SourceInputPortDescriptor? = null
    }

    /**
     * Serialization follows this list, not the order the fields are declared in below.
     */
    @Order(
        elements = ["adminProtocol", "addressingFormatType", "hostName", "ipAddress", "ipv6Address", "managePortNo", "srcInputPort", "userName", "password", "streamType", "deviceID"]
    )
    @Root(name = "sourceInputPortDescriptor", strict = false)
    class SourceInputPortDescriptor : Serializable {
        @field:Element(name = "addressingFormatType", required = false)
        var addressingFormatType: String? = null

        @field:Element(name = "adminProtocol", required = false)
        var adminProtocol: String? = null

        @field:Element(name = "deviceID", required = false)
        var deviceID: String? = null

        @field:Element(name = "hostName", required = false)
        var hostName: String? = null

        @field:Element(name = "ipAddress", required = false)
        var ipAddress: String? = null

        @field:Element(name = "ipv6Address", required = false)
        var ipv6Address: String? = null

        /**
         * Non-null Int that stays 0 when the element is absent; convert passes that 0 on
         * unchanged.
         */
        @field:Element(name = "managePortNo", required = false)
        var managePortNo: Int = 0

        @field:Element(name = "password", required = false)
        var password: String? = null

        @field:Element(name = "srcInputPort", required = false)
        var srcInputPort: Int? = null

        @field:Element(name = "streamType", required = false)
        var streamType: String? = null

        @field:Element(name = "userName", required = false)
        var userName: String? = null

        /**
         * Copies eight connection fields; deviceID, srcInputPort and streamType are not part of
         * the copy.
         */
        fun convert(): SourceDescriptorReq {
            // Inside apply, `this` is the new SourceDescriptorReq. The right-hand sides therefore
            // need the qualified this@SourceInputPortDescriptor, or they would read the request's
            // own properties and assign each property to itself.
            return SourceDescriptorReq().apply {
                this.userName = this@SourceInputPortDescriptor.userName
                this.password = this@SourceInputPortDescriptor.password
                this.managePortNo = this@SourceInputPortDescriptor.managePortNo
                this.ipv6Address = this@SourceInputPortDescriptor.ipv6Address
                this.ipAddress = this@SourceInputPortDescriptor.ipAddress
                this.hostName = this@SourceInputPortDescriptor.hostName
                this.adminProtocol = this@SourceInputPortDescriptor.adminProtocol
                this.addressingFormatType = this@SourceInputPortDescriptor.addressingFormatType
            }
        }

    }

}
