/*
 * Pairs a zone test mode with scrollable and module-support display flags.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test.model

data class ZoneTestItem(
    var testMod: ZoneTestMod,
    var scrollable: Boolean = false,
    var supportModule: Boolean = true
)
