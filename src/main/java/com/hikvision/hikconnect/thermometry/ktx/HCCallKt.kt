/*
 * Runs an HCCall synchronously and wraps the outcome as an HCResult: Success when the error code
 * is "0", a "Server" Failure carrying the numeric code otherwise, or an "Exception" Failure when
 * the call throws.
 */
package com.hikvision.hikconnect.thermometry.ktx

import android.util.Log
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespSaaS
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall
import com.hikvision.hikconnect.thermometry.sdkapi.HCResult

fun <T : BaseRespSaaS> HCCall<T>.asHCResult(): HCResult<T> {
    return try {
        val execute = execute()
        if (execute.errorCode != "0") {
            HCResult.Failure(
                "Server",
                errorCode = execute.errorCode.toInt()
            )
        } else {
            HCResult.Success(execute)
        }
    } catch (e: Exception) {
        Log.i("asHCResult", "asHCResult: ", e)
        HCResult.Failure(
            "Exception",
            exception = e
        )
    }
}
