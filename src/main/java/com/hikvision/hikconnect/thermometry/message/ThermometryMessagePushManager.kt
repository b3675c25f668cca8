/*
 * Asynchronously requests the thermometry records for one device serial from the remote repository
 * and passes the response to the caller's callback. On a YSNetSDKException only the base
 * listener's onError runs, so the callback is never invoked.
 */
package com.hikvision.hikconnect.thermometry.message

import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.pre.http.bean.thermometry.ThermometryMessageResp
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

object ThermometryMessagePushManager {

    @JvmStatic
    fun fetchMessages(serial: String, callback: (resp: ThermometryMessageResp) -> Unit) {
        HikConvergenceRepository.getThermometryRecord(serial).asyncRemote(object : AsyncListener<ThermometryMessageResp, YSNetSDKException>() {

            override fun onError(e: YSNetSDKException) {
                super.onError(e)
            }
            // The response is passed through unchanged, whatever source the listener reports.
            override fun onResult(value: ThermometryMessageResp, from: From?) {
                callback(value)
            }
        })
    }
}
