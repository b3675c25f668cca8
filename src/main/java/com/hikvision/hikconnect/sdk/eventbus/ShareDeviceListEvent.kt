package com.hikvision.hikconnect.sdk.eventbus

/**
 * The share device selection page closed: the chosen permission and the share it belongs to.
 */
data class ShareDeviceListEvent(val permission: String, val shareId: String)
