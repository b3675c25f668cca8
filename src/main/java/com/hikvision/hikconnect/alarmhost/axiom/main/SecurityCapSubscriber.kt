package com.hikvision.hikconnect.alarmhost.axiom.main

import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SecurityCapResp

class SecurityCapSubscriber(
    private val presenter: AxiomMainNewPresenter,
    view: BaseAxiomContract.View
) : AxiomSubscriber<Optional<SecurityCapResp?>>(view) {

    /**
     * Caches the security capability under the device serial; an absent result is passed to
     * setSecurityCap as null.
     */
    override fun onNext(result: Optional<SecurityCapResp?>) {
        CapabilityManager.getInstance()
            .setSecurityCap(presenter.deviceSerial, result.orNull())
    }

}
