/*
 * Open base class of nullable event switches, shared by the message and call capability and
 * settings classes so that each subclass inherits the same JSON keys.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

/**
 * A null field means the key was missing from the JSON. It is distinct from false.
 */
open class MessageCallAdvancedCommonCap {
    var systemStatusEnabled: Boolean? = null
    var emergencyEventEnabled: Boolean? = null
    var gasEventEnabled: Boolean? = null
    var fireEventEnabled: Boolean? = null
    var operateEventEnabled: Boolean? = null
    var hostTamperEventEnabled: Boolean? = null
    var hostStatusEventEnabled: Boolean? = null
    var exDevTamperEventEnabled: Boolean? = null
    var exDevStatusEventEnabled: Boolean? = null
    var alarmTamperEnabled: Boolean? = null
    var zoneAlarmTamperEnabled: Boolean? = null
    var medicalEventEnabled: Boolean? = null
    var lifeSecurityEnabled: Boolean? = null
    var intelligentAlarmEnable: Boolean? = null
    var detectorStatusEventEnabled: Boolean? = null
}
