/*
 * Holds one search result: its SearchDeviceInfo and an index that stays -1 until assigned.
 */
package com.hikvision.hikconnect.add.netconnect

import com.hikvision.hikconnect.sdk.pre.model.device.add.SearchDeviceInfo

class RemoteSearchResult {
    @JvmField
    var index = -1
    @JvmField
    var deviceInfo: SearchDeviceInfo? = null
}
