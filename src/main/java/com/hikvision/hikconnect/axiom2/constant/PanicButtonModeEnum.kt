/*
 * Maps a panic button's workMode string to its mode and its name.
 */
package com.hikvision.hikconnect.axiom2.constant

import com.hikvision.hikconnect.axiom2.R

/**
 * Working modes of a panic button (the workMode value), with their names.
 */
enum class PanicButtonModeEnum(val type: String, val nameResId: Int) {
    PanicAlarm("panicAlarm", R.string.ax2_panic_mode_panic_alarm),
    MedicalAlarm("medicalAlarm", R.string.ax2_panic_mode_medical_alarm),
    AutoControl("autoControl", R.string.ax2_panic_mode_auto_control);

    companion object {
        /**
         * Matches the type string exactly; an unknown type or null gives null, and the other two
         * lookups only call this one.
         */
        fun of(type: String?): PanicButtonModeEnum? = values().firstOrNull { it.type == type }
        fun getModeByType(type: String?): PanicButtonModeEnum? = of(type)
        fun findByType(type: String?): PanicButtonModeEnum? = of(type)
    }
}
