/*
 * Turns an upstream error into false so the stream carries on. The throwable is normalized by
 * FlowApiException.processThrowable, logged as JSON under the interactor's tag, then swallowed.
 */
package com.hikvision.hikconnect.flow.control.connect.interactor

import android.util.Log
import com.hikvision.hikconnect.flow.control.error.FlowApiException
import com.hikvision.hikconnect.sdk.util.JsonUtils
import io.reactivex.functions.Function

object AccountsErrorMapper : Function<Throwable, Boolean> {

    override fun apply(throwable: Throwable): Boolean {
        val e = FlowApiException.processThrowable(throwable)
        Log.e(FlowDeviceConnectInteractor.TAG, JsonUtils.toJson3(e))
        return false
    }
}
