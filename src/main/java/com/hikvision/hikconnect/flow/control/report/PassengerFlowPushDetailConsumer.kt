/*
 * Consumer that casts each value to SaasPassengerFlowDetailResp and forwards it to the callback
 * only when errorCode is "0".
 */
package com.hikvision.hikconnect.flow.control.report

import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasPassengerFlowDetailResp
import io.reactivex.functions.Consumer

class PassengerFlowPushDetailConsumer(private val callback: (SaasPassengerFlowDetailResp) -> Unit) :
    Consumer<Any> {

    override fun accept(t: Any) {
        // A value of any other type makes this cast throw ClassCastException.
        t as SaasPassengerFlowDetailResp
        if ("0" == t.errorCode) {
            callback(t)
        }
    }

}
