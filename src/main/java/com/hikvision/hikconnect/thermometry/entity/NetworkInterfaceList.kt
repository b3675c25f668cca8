/*
 * Maps an XML list of network interfaces: NetworkInterface entries sit directly under the root,
 * each holding an id and an IPAddress element that wraps the address text.
 */
package com.hikvision.hikconnect.thermometry.entity

import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Unknown elements are ignored, and a reply with no entries leaves the list empty.
 */
@NoArgConstructor
@Root(name = "NetworkInterfaceList", strict = false)
class NetworkInterfaceList @JvmOverloads constructor(
    @field:ElementList(entry = "NetworkInterface", inline = true, required = false)
    var networkInterface: MutableList<NetworkInterface> = mutableListOf()
) {

    /**
     * Both child elements are required, so an entry lacking either fails parsing.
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
