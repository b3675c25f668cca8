/*
 * Handles a failure of the whole batch login. Every device still at status 0 gets an empty
 * errorCode and status 3, while devices at other statuses keep theirs. The error is then
 * normalized through FlowApiException and logged as JSON.
 */
package com.hikvision.hikconnect.flow.control.connect.interactor

import android.util.Log
import com.hikvision.hikconnect.flow.control.error.FlowApiException
import com.hikvision.hikconnect.sdk.util.JsonUtils
import io.reactivex.functions.Consumer

class BatchLoginErrorConsumer(private val interactor: FlowDeviceConnectInteractor) : Consumer<Any> {

    override fun accept(t: Any?) {
        t as Throwable
        interactor.devices.forEach { entity ->
            if (entity.status == 0) {
                entity.errorCode = ""
                entity.updateStatus(3)
            }
        }
        val e = FlowApiException.processThrowable(t)
        Log.e(FlowDeviceConnectInteractor.TAG, JsonUtils.toJson3(e))
    }
}
