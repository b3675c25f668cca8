/*
 * Reads a ThermometryRegion capability response, keeping only its required alarmTemperature
 * element as a FloatRange and skipping the rest.
 */
package com.hikvision.hikconnect.thermometry.entity

import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@NoArgConstructor
@Root(name = "ThermometryRegion", strict = false)
class ThermometryRegionCap(
        @field:Element(name = "alarmTemperature")
        var alarmTemperature: FloatRange
)
