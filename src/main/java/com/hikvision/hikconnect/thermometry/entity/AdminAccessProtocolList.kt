/*
 * XML model of the device's admin access protocols, read with Simple XML, with one entry per
 * AdminAccessProtocol child.
 */
package com.hikvision.hikconnect.thermometry.entity

import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Entries sit inline under the root with no wrapper element, and since they are not required, a
 * document with none still parses.
 */
@NoArgConstructor
@Root(name = "AdminAccessProtocolList", strict = false)
class AdminAccessProtocolList(
    @field:ElementList(entry = "AdminAccessProtocol", inline = true, required = false)
    var adminAccessProtocol: MutableList<AdminAccessProtocol> = mutableListOf()
) {
    /**
     * Each entry has an id, a protocol name and a port number; unknown child elements are skipped.
     */
    @NoArgConstructor
    @Root(name = "AdminAccessProtocol", strict = false)
    data class AdminAccessProtocol(
        @field:Element(name = "id")
        var id: Int,
        @field:Element(name = "protocol")
        var protocol: String,
        @field:Element(name = "portNo")
        var portNo: Int
    )
}
