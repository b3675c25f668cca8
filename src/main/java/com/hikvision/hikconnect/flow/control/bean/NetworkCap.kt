/*
 * Reads the required isSupportBond flag from a NetworkCap XML element, ignoring any unknown
 * sibling elements.
 */
package com.hikvision.hikconnect.flow.control.bean

import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@NoArgConstructor
@Root(name = "NetworkCap", strict = false)
class NetworkCap(
    @field:Element(name = "isSupportBond")
    var isSupportBond: Boolean
)
