package com.hikvision.hikconnect.alarmhost.axiom.model

/**
 * The language package versions kept for one hub (cloud and local), saved as JSON in preferences.
 */
class SwitchLanguageInfo {
    var deviceSerial: String? = null
    var cloudVersion: String? = null
    var localVersion: String? = null
}
