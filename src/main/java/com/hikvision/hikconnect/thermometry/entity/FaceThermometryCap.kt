/*
 * Maps face thermometry capability XML, through Simple XML, to a list of region capabilities held
 * in a required wrapper element; unknown elements are skipped because strict is false.
 */
package com.hikvision.hikconnect.thermometry.entity

import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(
    name = "FaceThermometry ",
    strict = false
)
@NoArgConstructor
class FaceThermometryCap constructor(
    @field:ElementList(
        entry = "ThermometryRegion",
        inline = false,
        required = true,
        name = "FaceThermometryRegionList"
    )
    var faceThermometryRegionList: List<ThermometryRegionCap>
)
