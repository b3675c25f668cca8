/*
 * Capability model giving the allowed ranges for the highest and lowest thermal thresholds.
 */
package com.hikvision.hikconnect.thermometry.entity

import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonRootName

/**
 * Parsed from JSON: unknown fields are ignored, null fields are left out on write, and the root
 * name is AcsCfg.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonRootName("AcsCfg")
@NoArgConstructor
class AcsConfigCap(
    val highestThermalThreshold: FloatRange,
    val lowestThermalThreshold: FloatRange
)
