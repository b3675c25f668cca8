/*
 * Sets the interactor's flowReceiving flag whenever a value arrives, ignoring the value.
 * stopFlowReceive clears the flag on completion.
 */
package com.hikvision.hikconnect.flow.control.connect.interactor

import io.reactivex.functions.Consumer

class FlowReceiveStartConsumer(private val interactor: FlowDeviceConnectInteractor) : Consumer<Any> {

    override fun accept(t: Any?) {
        interactor.flowReceiving = true
    }
}
