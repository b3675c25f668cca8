/*
 * Binds a thermometry region from XML through Simple XML, and from JSON through Jackson, into one
 * data class with nested pupil, max-pupil and outline shapes. Each of the three nested shapes
 * wraps a Region, and a Region holds a list of RegionCoordinates. Because strict is false and
 * unknown JSON properties are ignored, elements these classes do not declare are skipped instead
 * of failing the read.
 */
package com.hikvision.hikconnect.thermometry.entity

import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Most elements are marked required = false, but MaxPupilParam and Region have no such flag, so
 * Simple XML treats them as required and fails the read if either is missing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@NoArgConstructor
@Root(name = "ThermometryRegion", strict = false)
data class ThermometryRegion(
        @field:Element(name = "id", required = false)
        var id: Int,
        @field:Element(name = "name", required = false)
        var name: String?,
        @field:Element(name = "sensitivity", required = false)
        var sensitivity: Int,
        @field:Element(name = "PupilParam", required = false)
        var pupilParam: PupilParam,
        @field:Element(name = "MaxPupilParam")
        var maxPupilParam: MaxPupilParam?,
        @field:Element(name = "targetSpeed", required = false)
        var targetSpeed: Int,
        @field:Element(name = "alarmTemperature", required = false)
        var alarmTemperature: Float,
        @field:Element(name = "type", required = false)
        var type: String,
        @field:Element(name = "Region")
        var region: Region,
        @field:Element(name = "alarmRule", required = false)
        var alarmRule: String?,
        @field:Element(name = "alert", required = false)
        var alert: Float
) {

    /**
     * PupilParam itself is optional in the region, but once present it must contain a Region
     * element.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @NoArgConstructor
    @Root(name = "PupilParam", strict = false)
    data class PupilParam(
            @field:Element(name = "Region")
            var region: Region
    )


    /**
     * Same shape as PupilParam, read from its own MaxPupilParam element.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @NoArgConstructor
    @Root(name = "MaxPupilParam", strict = false)
    data class MaxPupilParam(
            @field:Element(name = "Region")
            var region: Region
    )

    /**
     * With inline = false the coordinates are read from a RegionCoordinatesList wrapper, each
     * entry tagged RegionCoordinates; the wrapper is optional.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @NoArgConstructor
    @Root(name = "Region", strict = false)
    data class Region(
            @field:ElementList(
                    entry = "RegionCoordinates",
                    inline = false,
                    name = "RegionCoordinatesList",
                    required = false
            )
            var regionCoordinatesList: MutableList<RegionCoordinates> = mutableListOf()
    )

}
