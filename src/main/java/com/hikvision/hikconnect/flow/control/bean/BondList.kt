/*
 * Reads a BondList XML document into Bond entries, each holding an address nested as
 * IPAddress/ipAddress. Bond elements repeat directly under the root because the list is inline,
 * and an absent list stays empty.
 */
package com.hikvision.hikconnect.flow.control.bean

import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@NoArgConstructor
@Root(name = "BondList", strict = false)
class BondList(
    @field:ElementList(entry = "Bond", inline = true, required = false)
    var bondList:MutableList<Bond> = arrayListOf()
) {

    @Root(name = "Bond", strict = false)
    @NoArgConstructor
    data class Bond(
    @field:Element(name = "IPAddress")
    var ipAddress: IPAddress
    )

    /**
     * This is a separate type from NetworkInterfaceList.IPAddress even though both have the same
     * shape.
     */
    @Root(name = "IPAddress", strict = false)
    @NoArgConstructor
    data class IPAddress(
        @field:Element(name = "ipAddress")
        var ipAddress: String
    )
}
