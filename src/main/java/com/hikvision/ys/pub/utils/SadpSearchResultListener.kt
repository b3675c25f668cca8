package com.hikvision.ys.pub.utils

import com.hikvision.ys.pub.sadp.SadpDeviceInfo

/** Progress of SadpSearchHelper.searchDevice. */
interface SadpSearchResultListener {

    fun onDeviceFound(deviceInfo: SadpDeviceInfo)

    /** The search round is over (called before onSearchFailed when nothing was found). */
    fun onSearchFinished()

    /** The search ended without finding the device. */
    fun onSearchFailed()
}
