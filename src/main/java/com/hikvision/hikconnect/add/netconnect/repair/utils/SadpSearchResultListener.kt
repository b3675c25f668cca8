/*
 * Callbacks through which SadpSearchHelper reports a matching device or a search that ended
 * without one.
 */
package com.hikvision.hikconnect.add.netconnect.repair.utils

import com.hikvision.ys.pub.sadp.SadpDeviceInfo

interface SadpSearchResultListener {

    fun onDeviceFound(deviceInfo: SadpDeviceInfo)

    fun onSearchFinished()
}
