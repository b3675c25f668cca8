/*
 * Consumer that logs one fixed debug message under the SaasOperationManager tag and ignores the
 * error passed in.
 */
package com.hikvision.hikconnect.sdk.operation.biz

import android.util.Log
import io.reactivex.functions.Consumer

internal object OperationsErrorConsumer : Consumer<Any> {

    override fun accept(t: Any?) {
        Log.d("SaasOperationManager", "getOperations error")
    }

}
