/*
 * Sends a module-lock setting to the hub and reports the result to a ModuleSecurityContract.View.
 * sendModuleLock wraps the given lock in a request with a single item, shows a waiting dialog and
 * sends the request with AxiomRepository. On success it dismisses the dialog, marks the lock as
 * changed and passes the new locked time and maximum try count to the view. On failure or error it
 * hands the error to the base listener and then dismisses the dialog. The listener classes in this
 * package use this presenter's view and hubId.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.content.Context
import com.hikvision.hikconnect.alarmhost.axiom.main.BaseAxiomPresenter
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.LockModuleTypeEnum
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class ModuleSecurityPresenter(view: ModuleSecurityContract.View, private val context: Context, val moduleType: LockModuleTypeEnum, val moduleId: Int?) : BaseAxiomPresenter(view), ModuleSecurityContract.Presenter {
    /**
     * Read once when the presenter is built, so a later change of device in AxiomHubDataManager
     * does not affect requests made by this instance.
     */
    internal val hubId = AxiomHubDataManager.getInstance().getDeviceSerial()
    val view: ModuleSecurityContract.View = view

    fun sendModuleLock(moduleLock: ModuleLockResp.ModuleLock) {
        val req = ModuleLockResp()
        // The list must exist before the item is added, because the add below uses `!!`.
        req.list = ArrayList()
        val item = ModuleLockResp.ModuleLockItem()
        item.ModuleLock = moduleLock
        req.list!!.add(item)
        view.showWaitingDialog()
        AxiomRepository.setModuleLockConfig(hubId, req).asyncRemote(object : AxiomAsyncListener<Any?, Throwable>(view) {
            override fun onSuccess(o: Any?) {
                view.dismissWaitingDialog()
                // The dialog is closed before the view is told about the change, so the view's
                // update runs with no dialog showing.
                view.markLockChanged()
                view.onLockSettingsUpdated(moduleLock.lockedTime, moduleLock.maxTryTimes)
            }

            override fun onFailure(e: Throwable) {
                super.onFailure(e)
                view.dismissWaitingDialog()
            }

            override fun onError(o: Any?) {
                super.onFailure(o as Exception)
                view.dismissWaitingDialog()
            }
        })
    }
}
