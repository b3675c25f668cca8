/*
 * Receives the asynchronous subsystem capability result for SubsystemEnableFragment, stores its
 * zone number as the range capability of the current device, and closes the fragment's waiting
 * dialog on success, failure and error alike.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem

import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.axiom2.http.bean.SubsysCapResp
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class SubsystemCapListener(private val fragment: SubsystemEnableFragment) :
    AxiomAsyncListener<SubsysCapResp?, Throwable>(null) {

    override fun onSuccess(
        cap: SubsysCapResp?
    ) {
        fragment.dismissWaitingDialog()
        val capMgr = CapabilityManager.getInstance()
        val dataManager = AxiomHubDataManager.getInstance()
        // A null response or a missing SubSysCap still calls setRangeCap, with null as the zone
        // number.
        capMgr.setRangeCap(dataManager.getDeviceSerial(), cap?.SubSysCap?.zoneNo)
    }

    override fun onFailure(e: Throwable) {
        handleError(e as Exception)
    }

    override fun onError(e: Any?) {
        handleError(e as Exception)
    }

    /**
     * Base failure handling runs before the dialog closes.
     */
    private fun handleError(e: Exception) {
        super.onFailure(e)
        fragment.dismissWaitingDialog()
    }
}
