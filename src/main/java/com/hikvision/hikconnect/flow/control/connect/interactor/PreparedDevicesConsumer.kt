/*
 * Resets every device not at status 2 to status 0 through updateStatus, whatever value arrives,
 * and leaves devices at status 2 untouched.
 */
package com.hikvision.hikconnect.flow.control.connect.interactor

import io.reactivex.functions.Consumer

class PreparedDevicesConsumer(private val interactor: FlowDeviceConnectInteractor) : Consumer<Any> {

    override fun accept(t: Any?) {
        interactor.devices.forEach { entity ->
            if (entity.status != 2) {
                entity.updateStatus(0)
            }
        }
    }
}
