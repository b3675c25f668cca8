/*
 * Receives the subsystem configuration list for SubsystemEnableFragment, caches it in
 * Axiom2DataManager and hands it to the fragment for display; failures and errors both go through
 * the base listener's failure handling, and the waiting dialog then closes.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem

import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigResp
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class SubsystemConfigListener(private val fragment: SubsystemEnableFragment) :
    AxiomAsyncListener<SubsysConfigResp?, Throwable>(null) {

    override fun onSuccess(
        config: SubsysConfigResp?
    ) {
        // A null response closes the waiting dialog without caching or showing a list.
        if (config == null) {
            fragment.dismissWaitingDialog()
            return
        }
        // Caching comes before display, so the shared data manager already holds the list when the
        // fragment renders it.
        Axiom2DataManager.getInstance().setSubsysConfigItems(config.List)
        val list = config.List
        fragment.showSubsystems(list)
        fragment.dismissWaitingDialog()
    }

    override fun onFailure(e: Throwable) {
        handleError(e as BaseException)
    }

    override fun onError(e: Any?) {
        handleError(e as BaseException)
    }

    private fun handleError(e: BaseException) {
        super.onFailure(e)
        fragment.dismissWaitingDialog()
    }
}
