/*
 * Maps an AdminAccessProtocolList XML document, through the Simple XML framework, into protocol
 * entries with an id, a protocol name and a port. Setting strict to false skips unknown elements.
 * The inline, optional list leaves it empty when no entries appear.
 */
package com.hikvision.hikconnect.flow.control.bean

import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@NoArgConstructor
@Root(name = "AdminAccessProtocolList", strict = false)
class AdminAccessProtocolList(
    @field:ElementList(entry = "AdminAccessProtocol", inline = true, required = false)
    var adminAccessProtocol: MutableList<AdminAccessProtocol> = mutableListOf()
) {

    /**
     * Each entry needs all three child elements, because Element is required by default.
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
