/*
 * Receives a battery status reply and, when it lists at least one battery, passes the first
 * battery's percent to the presenter's view through showErrorCode; otherwise it shows nothing.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import com.google.common.base.Optional
import com.hikvision.hikconnect.axiom2.http.bean.BatteryStatusResp

class BatterySubscriber(
    private val presenter: AxiomMainNewPresenter
) : AxiomSubscriber<Optional<BatteryStatusResp>>() {
    override fun onNext(resp: Optional<BatteryStatusResp>) {

        if (resp.isPresent && resp.get().BatteryList != null && resp.get().BatteryList.isNotEmpty()) {
            presenter.view.showErrorCode(resp.get().BatteryList[0].Battery.percent)
        }
    }

}
