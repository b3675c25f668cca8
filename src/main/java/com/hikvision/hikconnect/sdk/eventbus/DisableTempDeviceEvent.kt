/*
 * Event pairing one device serial with an isEnable flag, both read-only.
 */
package com.hikvision.hikconnect.sdk.eventbus

class DisableTempDeviceEvent(val isEnable: Boolean, val deviceSerial: String)
