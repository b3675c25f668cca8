package com.hikvision.hikconnect.alarmhost.axiom.main

import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SecurityCapResp
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class SecurityCapSubscriber(
    private val presenter: AxiomMainNewPresenter,
    view: BaseAxiomContract.View
) : AxiomSubscriber<Optional<SecurityCapResp?>>(view) {

    /**
     * Caches the security capability under the device serial; an absent result is passed to
     * setSecurityCap as null. Its key iteration count goes to the data manager, which reads the
     * logged-in user's level with it.
     */
    override fun onNext(result: Optional<SecurityCapResp?>) {
        CapabilityManager.getInstance()
            .setSecurityCap(presenter.deviceSerial, result.orNull())
        // user names on the hub are hashed with this many rounds (100 when the hub does not say)
        AxiomHubDataManager.getInstance().setKeyIterateNum(result.orNull()?.keyIterateNum ?: 100)
    }

}
