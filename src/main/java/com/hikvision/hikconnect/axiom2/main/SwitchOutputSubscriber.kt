/*
 * After an output switch request succeeds, sets the matching output module's status to ON or OFF
 * according to the requested state and redisplays the presenter's device list. Loading is hidden
 * when the request finishes.
 */
package com.hikvision.hikconnect.axiom2.main

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.constant.WirelessDeviceStatus

class SwitchOutputSubscriber(private val presenter: Axiom2MainPresenter, private val enable: Boolean, private val outputId: Int, view: BaseContract.View) : Axiom2Subscriber<Any>(view) {
    override fun onRequestFinished() {
        super.onRequestFinished()
        presenter.view.hideLoading()
    }

    override fun onNext(t: Any) {

        // Only the first module with this outputId is updated; if none matches, nothing changes,
        // but the list is still redrawn.
        presenter.outputModuleList.firstOrNull { item -> item.outputId == outputId }?.apply { outputStatus = if (enable) WirelessDeviceStatus.ON.status else WirelessDeviceStatus.OFF.status }

        presenter.view.showDeviceList(presenter.deviceList)

    }


}
