/*
 * Turns the Boolean result of a cloud-state load into a per-device callback that receives the
 * serial's cached channels, or null on failure.
 */
package com.hikvision.hikconnect.sdk.cloud

import com.hikvision.hikconnect.sdk.restful.bean.resp.CloudDeviceInfo

class CloudStateInfoCallback(private val callback: (HashMap<Int, CloudDeviceInfo>?) -> Unit?, private val serial: String) : (Boolean) -> Unit?{
    override fun invoke(bool: Boolean) {
        if (bool) {
            callback.invoke(CloudStateHelper.getCachedChannels(serial))
        } else {
            callback.invoke(null)
        }
    }
}
