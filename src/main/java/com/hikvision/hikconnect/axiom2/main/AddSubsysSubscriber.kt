/*
 * Handles the reply to an add-subsystem request: on success it shows a toast and sets page state
 * 22, and when the request ends it runs the base finishing step before hiding the loading
 * indicator.
 */
package com.hikvision.hikconnect.axiom2.main

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract

class AddSubsysSubscriber(private val presenter: Axiom2MainPresenter, view: BaseContract.View) : Axiom2Subscriber<Any?>(view) {
    override fun onNext(t: Any) {
        presenter.view.showToastRes(R.string.add_device_adding_succeed)
        presenter.view.setPageState(22)
    }

    override fun onRequestFinished() {
        super.onRequestFinished()
        presenter.view.hideLoading()
    }
}
