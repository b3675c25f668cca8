/*
 * Maps detector test type strings to enum constants; unmatched or null strings fall back to PIR.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test.model

enum class DetectorTestTypeEnum(val value: String?) {
    PIR("PIR"),
    GLASS_BREAK("Glass Break"),
    MAGNET("Magnet"),
    SHOCK("Shock"),
    TILT("Tilt"),
    Other("other");

    companion object {
        /**
         * Compares exactly and case-sensitively, so "glass break" returns PIR rather than
         * GLASS_BREAK.
         */
        fun fromValue(value: String?): DetectorTestTypeEnum {
            return values().firstOrNull {
                it.value == value
            } ?: PIR
        }
    }
}
