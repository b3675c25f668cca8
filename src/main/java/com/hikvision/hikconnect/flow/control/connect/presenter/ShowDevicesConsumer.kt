/*
 * Passes each emitted device list straight to the presenter's view. startDeviceConnect calls it on
 * the main thread.
 */
package com.hikvision.hikconnect.flow.control.connect.presenter

import com.hikvision.hikconnect.flow.control.connect.model.FlowDeviceConnectEntity

import io.reactivex.functions.Consumer

class ShowDevicesConsumer(private val presenter: FlowDeviceConnectPresenter) : Consumer<List<FlowDeviceConnectEntity>>
{
    override fun accept(t: List<FlowDeviceConnectEntity>)
    {
        presenter.view.showDevices(t)
    }
}
