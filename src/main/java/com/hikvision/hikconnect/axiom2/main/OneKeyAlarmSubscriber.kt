/*
 * Confirms a sent one-key alarm with a toast and hides the loading indicator when the request
 * ends, overriding onRequestFinished without calling the base version.
 */
package com.hikvision.hikconnect.axiom2.main

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract

class OneKeyAlarmSubscriber(private val presenter: Axiom2MainPresenter, view: BaseContract.View) : Axiom2Subscriber<Any?>(view) {
    override fun onNext(t: Any) {
        presenter.view.showToastRes(R.string.alarm_host_send_alarm)
    }

    override fun onRequestFinished() {
        presenter.view.hideLoading()
    }
}
