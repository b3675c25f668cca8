/*
 * Checkable zone row whose zone name becomes its display name; it is enabled by default.
 */
package com.hikvision.hikconnect.alarmhost.axiom.model

class SelectZoneInfo(var zoneName: String, var zoneId: Int, checked: Boolean = false, isEnabled: Boolean = true, isSelectAll: Boolean = false
) : CheckInfo(zoneName, checked, isEnabled, isSelectAll)
