/*
 * Parses a NetworkInterfaceList XML document into interfaces, each with a numeric id and an
 * address nested under IPAddress/ipAddress. NetworkInterface elements repeat directly under the
 * root. If none appear, the list stays empty.
 */
package com.hikvision.hikconnect.flow.control.bean

import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@NoArgConstructor
@Root(name = "NetworkInterfaceList", strict = false)
class NetworkInterfaceList(
    @field:ElementList(entry = "NetworkInterface", inline = true, required = false)
    var networkInterface: MutableList<NetworkInterface> = arrayListOf()
) {

    /**
     * Both id and IPAddress must be present in every entry, or parsing fails.
     */
    @NoArgConstructor
    @Root(name = "NetworkInterface", strict = false)
    data class NetworkInterface(
        @field:Element(name = "id")
        var id: Int,
        @field:Element(name = "IPAddress")
        var ipAddress: IPAddress
    )

    @NoArgConstructor
    @Root(name = "IPAddress", strict = false)
    data class IPAddress(
        @field:Element(name = "ipAddress")
        var ipAddress: String
    )
}
