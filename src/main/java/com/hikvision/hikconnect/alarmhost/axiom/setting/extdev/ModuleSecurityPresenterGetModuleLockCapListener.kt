/*
 * Handles the result of a module-lock capability request. On success it dismisses the presenter's
 * waiting dialog and stores moduleLockCap under the presenter's hubId in CapabilityManager; a null
 * response stores null. On failure or error it reports through the base listener and then
 * dismisses the dialog.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockCapResp

class ModuleSecurityPresenterGetModuleLockCapListener protected constructor() : AxiomAsyncListener<ModuleLockCapResp?, Throwable>(null) {
    /**
     * Must be assigned before any callback runs, otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var presenter: ModuleSecurityPresenter

    override fun onSuccess(o: ModuleLockCapResp?) {
        val resp = o
        presenter.view.dismissWaitingDialog()
        CapabilityManager.getInstance().setModuleLockCap(presenter.hubId, resp?.moduleLockCap)
    }

    override fun onFailure(e: Throwable) {
        super.onFailure(e)
        presenter.view.dismissWaitingDialog()
    }

    override fun onError(o: Any?) {
        super.onFailure(o as Exception)
        presenter.view.dismissWaitingDialog()
    }
}
