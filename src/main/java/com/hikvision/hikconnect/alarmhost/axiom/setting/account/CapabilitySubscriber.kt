/*
 * Receives the merged capability responses for the account screen. Each response is stored in the
 * presenter and in the CapabilityManager cache. When the stream completes or fails, the subscriber
 * dismisses the waiting dialog and reveals the card and account entries that the stored state
 * allows.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostCap
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.HostConfigCapResp

class CapabilitySubscriber(private val presenter: AccountManagementPresenter,
                           view: BaseAxiomContract.View) : AxiomSubscriber<Any>(view) {

    override fun onNext(t: Any) {
        // Each item is an Optional, and an absent value is skipped.
        val value = (t as Optional<*>).orNull() as BaseResponseStatusResp? ?: return
        if (value is AlarmHostCap) {
            presenter.alarmHostCap = value
            CapabilityManager.getInstance().setAlarmHostCap(presenter.deviceSerial, presenter.alarmHostCap)
            return
        }
        if (value is HostConfigCapResp) {
            // Only the nested HostConfigCap is kept, since isSptCard is read from it.
            presenter.configCap = value.HostConfigCap
            CapabilityManager.getInstance().setConfigCap(presenter.deviceSerial, presenter.configCap)
        }
    }

    override fun onComplete() {
        super.onComplete()
        presenter.view.dismissWaitingDialog()
        if (presenter.configCap?.isSptCard == true) {
            presenter.view.showCardEntry()
        }
        if (presenter.accountEnabled) {
            presenter.view.showAccountEntry()
        }
    }

    /**
     * Entries are revealed from whatever capabilities the presenter holds at the failure, then the
     * base subscriber handles the error.
     */
    override fun onError(e: Throwable) {
        presenter.view.dismissWaitingDialog()
        if (presenter.configCap?.isSptCard == true) {
            presenter.view.showCardEntry()
        }
        if (presenter.accountEnabled) {
            presenter.view.showAccountEntry()
        }
        super.onError(e)
    }
}
