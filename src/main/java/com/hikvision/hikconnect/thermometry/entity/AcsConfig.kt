package com.hikvision.hikconnect.thermometry.entity

import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonRootName

/**
 * Describe: 超温阈值的当前值
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonRootName("AcsCfg")
@NoArgConstructor
data class AcsConfig(
    @field:JsonProperty("thermalEnabled") val isThermalEnabled: Boolean,
    @field:JsonProperty("thermalMode") val isThermalMode: Boolean,
    val highestThermalThreshold: Float,
    val lowestThermalThreshold: Float
)
