/*
 * Error handler for the delayed operation fetch; it logs one fixed debug message and ignores the
 * throwable.
 */
package com.hikvision.hikconnect.sdk.operation.biz

import android.util.Log
import io.reactivex.functions.Consumer

internal object OperationsDelayErrorConsumer : Consumer<Any> {

    override fun accept(t: Any?) {
        Log.d("SaasOperationManager", "getOperations error")
    }

}
