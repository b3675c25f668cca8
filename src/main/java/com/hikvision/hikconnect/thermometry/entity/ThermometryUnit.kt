/*
 * Maps temperature units between a JSON string, an integer code and a display symbol; Jackson
 * writes a unit as its value string and reads it back through the string lookup.
 */
package com.hikvision.hikconnect.thermometry.entity

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue
import kotlin.jvm.JvmStatic

enum class ThermometryUnit(@get:JsonValue val value: String, val intValue: Int, val symbol: String) {
    CELSIUS("celsius", 0, "℃"),
    FAHRENHEIT("fahrenheit", 1, "℉"),
    KELVIN("kelvin", 2, "K");

    companion object {
        @JsonCreator
        @JvmStatic
        fun from(stringValue: String): ThermometryUnit {
            for (model in values()) {
                if (model.value == stringValue) {
                    return model
                }
            }
            // Matching is exact, so an unmatched string such as "Celsius" falls back to KELVIN
            // rather than failing.
            return KELVIN
        }
        fun from(intValue: Int): ThermometryUnit {
            for (model in values()) {
                if (model.intValue == intValue) {
                    return model
                }
            }
            // Codes outside 0..2, such as 5, also yield KELVIN.
            return KELVIN
        }
    }
}
