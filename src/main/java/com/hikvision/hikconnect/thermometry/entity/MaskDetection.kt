/*
 * Models the mask detection setting, exchanged as JSON under the root name MaskDetection: an
 * enable flag and an optional no-mask strategy. Null fields are left out when writing, and unknown
 * properties are ignored when reading.
 */
package com.hikvision.hikconnect.thermometry.entity

import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonRootName
import com.fasterxml.jackson.annotation.JsonValue

import kotlin.jvm.JvmStatic

@JsonRootName("MaskDetection")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@NoArgConstructor
data class MaskDetection(
    @get:JsonIgnore
    @field:JsonProperty("enable")
    val isEnabled: Boolean,
    val noMaskStrategy: NoMaskStrategy?
){

    /**
     * 人脸未戴口罩告警和不开门策略联动
     */
    enum class NoMaskStrategy constructor(@get:JsonValue val value: String) {
        NoTipsAndOpenDoor("noTipsAndOpenDoor"),
        TipsAndOpenDoor("tipsAndOpenDoor"),
        TipsAndNotOpenDoor("tipsAndNotOpenDoor");

        companion object {
            @JsonCreator
            @JvmStatic
            fun from(stringValue: String): NoMaskStrategy =
                values().firstOrNull { it.value == stringValue } ?: TipsAndOpenDoor
        }
    }

}
