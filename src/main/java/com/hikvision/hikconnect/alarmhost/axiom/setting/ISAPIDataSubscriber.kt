/*
 * Receives each response of the settings screen's merged requests and stores it by its runtime
 * type. Most types are stored on the presenter, and most are also registered under the hub's
 * serial with CapabilityManager or AxiomHubDataManager. When the stream ends, normally or with an
 * error, it closes the waiting dialog and has the presenter rebuild the view from what was stored.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting

import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.DeviceAllLanguageRes
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.HostConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.NetworkCapResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SecurityCapResp
import com.hikvision.hikconnect.axiom2.http.bean.UserList
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionListResp
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class ISAPIDataSubscriber(val presenter: AxiomNewSettingPresenter, view: BaseAxiomContract.View) : AxiomSubscriber<Optional<*>>(view) {
    override fun onNext(t: Optional<*>) {
        // Empty Optionals are skipped, so a request with no body leaves its field unchanged.
        val data = t.orNull() ?: return
        // Branches match on the runtime class, so the order in which responses arrive does not
        // matter; unlisted types are ignored.
        when (data) {
            is AdvanceConfigCapResp -> {
                presenter.advanceConfigCap = data
                CapabilityManager.getInstance().setAdvanceConfigCap(presenter.serial, data)
            }
            is AdvanceConfigInfo -> {
                presenter.advanceConfigInfo = data
            }
            is UserList -> {
                // Only AxiomHubDataManager keeps the user list; the presenter has no field for it.
                AxiomHubDataManager.getInstance().setUserList(presenter.serial, data)
            }
            is SecurityCapResp -> {
                presenter.securityCap = data
                CapabilityManager.getInstance().setSecurityCap(presenter.serial, data)
            }
            is UserPermissionListResp -> {
                presenter.userPermissionList = data
                AxiomHubDataManager.getInstance().setUserPermissionList(presenter.serial, data)
            }
            is HostConfigCapResp -> {
                // The wrapper is unpacked, so the presenter keeps the inner HostConfigCap rather
                // than the whole response.
                presenter.configCap = data.HostConfigCap
                CapabilityManager.getInstance().setConfigCap(presenter.serial, presenter.configCap)
            }
            is NetworkCapResp -> {
                presenter.networkCap = data
                CapabilityManager.getInstance().setNetworkCap(presenter.serial, presenter.networkCap)
            }
            is DeviceAllLanguageRes -> {
                presenter.languageRes = data
                CapabilityManager.getInstance().setDeviceAllLanguage(presenter.serial, presenter.languageRes)
            }
        }
    }

    /**
     * With mergeDelayError this runs after all requests have ended, so the view is built from
     * every answer that did arrive before the base class handles the error.
     */
    override fun onError(e: Throwable) {
        presenter.view.dismissWaitingDialog()
        presenter.updateViewState()
        super.onError(e)
    }

    override fun onComplete() {
        // Same steps as onError, except the base class runs first here.
        super.onComplete()
        presenter.view.dismissWaitingDialog()
        presenter.updateViewState()
    }
}
