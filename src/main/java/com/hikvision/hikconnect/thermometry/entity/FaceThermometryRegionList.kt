/*
 * Carries face thermometry regions for both Simple XML and Jackson, and ignores unknown elements
 * and properties.
 */
package com.hikvision.hikconnect.thermometry.entity

import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "FaceThermometryRegionList", strict = false)
@NoArgConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
data class FaceThermometryRegionList constructor(
    @field:ElementList(entry = "ThermometryRegion", inline = true, required = false)
    var faceThermometryRegionList: List<ThermometryRegion> = arrayListOf()
)
