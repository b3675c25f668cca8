/*
 * XML model of a bond list, read with Simple XML, where each Bond holds an IPAddress element.
 */
package com.hikvision.hikconnect.thermometry.entity

import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Bond entries are inline under BondList and optional, so an empty list still parses.
 */
@NoArgConstructor
@Root(name = "BondList", strict = false)
class BondList(
    @field:ElementList(entry = "Bond", inline = true, required = false)
    var bondList: MutableList<Bond> = mutableListOf()
) {
    /**
     * The IPAddress element is required inside each Bond.
     */
    @NoArgConstructor
    @Root(name = "Bond", strict = false)
    data class Bond(
        @field:Element(name = "IPAddress")
        var ipAddress: IPAddress
    )

    /**
     * The address arrives as raw text and is not checked here.
     */
    @NoArgConstructor
    @Root(name = "IPAddress", strict = false)
    data class IPAddress(
        @field:Element(name = "ipAddress")
        var ipAddress: String
    )
}
