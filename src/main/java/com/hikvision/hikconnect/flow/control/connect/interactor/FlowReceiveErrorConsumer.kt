/*
 * Terminal error handler that normalizes the throwable through FlowApiException and logs it as
 * JSON under the interactor's tag. It changes no device or interactor state.
 */
package com.hikvision.hikconnect.flow.control.connect.interactor

import android.util.Log
import com.hikvision.hikconnect.flow.control.error.FlowApiException
import com.hikvision.hikconnect.sdk.util.JsonUtils
import io.reactivex.functions.Consumer

object FlowReceiveErrorConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        val e = FlowApiException.processThrowable(t)
        Log.e(FlowDeviceConnectInteractor.TAG, JsonUtils.toJson3(e))
    }

}
