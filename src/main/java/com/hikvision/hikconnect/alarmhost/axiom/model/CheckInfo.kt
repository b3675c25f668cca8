/*
 * Serializable base for selectable rows: a label with checked, enabled and select-all flags.
 */
package com.hikvision.hikconnect.alarmhost.axiom.model

import java.io.Serializable

open class CheckInfo(
        var displayName: String?,
        var checked: Boolean = false,
        var isEnable: Boolean = true,
        var isSelectAll: Boolean = false
): Serializable
