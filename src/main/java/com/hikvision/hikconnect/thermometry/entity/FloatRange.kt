/*
 * Holds a float minimum and maximum, read from XML attributes named min and max or from JSON keys
 * @min and @max; both start at 0.
 */
package com.hikvision.hikconnect.thermometry.entity

import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor
import com.fasterxml.jackson.annotation.JsonProperty

import org.simpleframework.xml.Attribute

@NoArgConstructor
class FloatRange {
    @Attribute(name = "min")
    @JsonProperty("@min")
    var min = 0f

    @Attribute(name = "max")
    @JsonProperty("@max")
    var max = 0f

    constructor(min: Float, max: Float) {
        this.min = min
        this.max = max
    }
}
