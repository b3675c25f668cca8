/*
 * Subscriber bound to a DeviceUpgradePresenter's view that ignores emitted values and only hides
 * the loading indicator when the request finishes.
 */
package com.hikvision.hikconnect.axiom2.setting.projectmaintain

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber

class DeviceLanguageSubscriber(private val presenter: DeviceUpgradePresenter) : Axiom2Subscriber<Any>(presenter.view) {
    override
    fun onRequestFinished() {
        presenter.view.hideLoading()
    }

    override
    fun onNext(v: Any) {
    }
}
