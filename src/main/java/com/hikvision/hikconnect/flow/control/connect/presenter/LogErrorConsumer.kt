/*
 * Converts any stream error through FlowApiException.processThrowable and logs the result as JSON
 * under the presenter's tag. It only logs, so the failed stream ends without a view update.
 */
package com.hikvision.hikconnect.flow.control.connect.presenter

import android.util.Log
import com.hikvision.hikconnect.flow.control.error.FlowApiException
import com.hikvision.hikconnect.sdk.util.JsonUtils

import io.reactivex.functions.Consumer

/**
 * 异常处理及日志记录
 */
class LogErrorConsumer private constructor() : Consumer<Throwable>
{
    override fun accept(throwable: Throwable)
    {
        val exception = FlowApiException.processThrowable(throwable)
        Log.e(FlowDeviceConnectPresenter.logTag, JsonUtils.toJson3(exception))
    }


    companion object
    {
        val instance = LogErrorConsumer()
    }
}
