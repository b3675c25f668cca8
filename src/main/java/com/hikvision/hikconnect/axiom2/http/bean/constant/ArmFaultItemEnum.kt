/*
 * Lists the arm-fault kinds a device reports, each tied to a display string. getType scans the
 * constants in order and returns the first whose name equals the given text, or null when none
 * does, including for null.
 */
package com.hikvision.hikconnect.axiom2.http.bean.constant

import androidx.annotation.StringRes
import com.hikvision.hikconnect.axiom2.R

/**
 * 布防故障
 */
enum class ArmFaultItemEnum(@StringRes val resId: Int) {
    tamperEvident(R.string.ax2_device_lid),
    offline(R.string.ax2_device_offline),
    undervoltage(R.string.arm_fault_item_undervoltage),
    trigger(R.string.arm_fault_item_trigger),
    power(R.string.arm_fault_item_power),
    communication(R.string.arm_fault_item_communication);

    companion object {
        @JvmStatic
        fun getType(name: String?) : ArmFaultItemEnum? {
            return values().firstOrNull { it.name == name }
        }
    }
}
