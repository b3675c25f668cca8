/*
 * Reads network capability XML and keeps only whether bonding is supported; other elements are
 * skipped because strict is false.
 */
package com.hikvision.hikconnect.thermometry.entity

import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "NetworkCap", strict = false)
@NoArgConstructor
class NetworkCap(
    @field:Element(name = "isSupportBond")
    var isSupportBond: Boolean
)
