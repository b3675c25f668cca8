package com.hikvision.ys.pub.utils

import com.hikvision.ys.pub.ap.ApDeviceInfo
import com.hikvision.ys.pub.ap.FIXED_IP

/** Progress of IsapiSearchHelper.search. */
interface IsapiSearchResultListener {

    /** Checked before each address is tried and before a result is delivered. */
    fun isCanceled(): Boolean

    fun onSearchStart()

    fun onSearchSuccess(aDeviceInfo: ApDeviceInfo, ipPort: FIXED_IP.IP_PORT)

    fun onSearchFailed()
}
