/*
 * Event applying one isEnable flag to a list of device serials; an empty list names no device.
 */
package com.hikvision.hikconnect.sdk.eventbus

class TenantDeviceEvent(val isEnable: Boolean, val deviceSerials: List<String>)
