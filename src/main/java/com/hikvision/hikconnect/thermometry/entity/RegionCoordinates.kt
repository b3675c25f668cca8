/*
 * Holds one region point as integer X and Y, read from JSON that may carry extra fields.
 */
package com.hikvision.hikconnect.thermometry.entity

import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@NoArgConstructor
data class RegionCoordinates(
    var positionX: Int,
    var positionY: Int
)
